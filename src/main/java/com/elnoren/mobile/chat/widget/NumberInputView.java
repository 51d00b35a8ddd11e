package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The number of a face-to-face group, LENGTH digits, typed on the app's keyboard or the system's.
 */
public class NumberInputView extends EditText {

    public static final int LENGTH = 4;

    public NumberInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds a digit; returns true when it completes the number. A full number takes no more.
     */
    public boolean append(String digit) {
        // A full number is left unchanged and returns false.
        if (length() >= LENGTH) {
            return false;
        }
        getText().append(digit);
        // For example, with 3 digits present the fourth one returns true, and any key after that
        // returns false.
        return length() == LENGTH;
    }

    public void deleteLast() {
        // On an empty input this does nothing.
        if (length() > 0) {
            getText().delete(length() - 1, length());
        }
    }

    public String getContent() {
        return getText().toString();
    }
}
