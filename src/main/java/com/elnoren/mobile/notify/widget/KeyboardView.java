/*
 * Builds a three-column keypad from KEYS, with one button per label and a blank Space for the
 * empty entry, and reports digit taps and the delete key to one listener.
 */
package com.elnoren.mobile.notify.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.Space;

/**
 * A digit keypad: 1-9, 0 and delete.
 */
public class KeyboardView extends GridLayout implements View.OnClickListener {

    public interface KeyboardListener {
        void onKeyInput(String key);

        void onDelete();
    }

    /**
     * Twelve entries fill four rows of three; the blank entry keeps 0 in the middle column, and
     * the last entry is the delete key.
     */
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "删除"};

    private KeyboardListener listener;

    public KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
        for (String key : KEYS) {
            if (key.isEmpty()) {
                addView(new Space(context));
                continue;
            }
            Button button = new Button(context);
            button.setText(key);
            button.setOnClickListener(this);
            addView(button);
        }
    }

    public void setKeyboardListener(KeyboardListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        // The Space also takes a child slot, so child indices equal KEYS indices and index 11 is
        // the last key; every other button sends its own label.
        if (indexOfChild(v) == KEYS.length - 1) {
            listener.onDelete();
        } else {
            listener.onKeyInput(((Button) v).getText().toString());
        }
    }
}
