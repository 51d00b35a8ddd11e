/*
 * Inflates the shared title bar layout into itself and exposes its three views as public fields
 * for screens to set up. Only the exit arrow gets a handler, which finishes the hosting activity.
 * Screens set the title text and the right action's text, visibility and listener themselves.
 */
package com.elnoren.mobile.chat.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * The chat screens' title bar: an exit arrow and title on the left, an action on the right.
 */
public class TitleBarView extends LinearLayout implements View.OnClickListener {

    public View ivLeftExit;
    public TextView tvLeftExit;
    public TextView tvRight;

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this);
        ivLeftExit = findViewById(R.id.ivLeftExit);
        tvLeftExit = (TextView) findViewById(R.id.tvLeftExit);
        tvRight = (TextView) findViewById(R.id.tvRight);
        // The title text and right action get no listener here.
        ivLeftExit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Finishes only when the view's context is the activity itself; a wrapped context is not
        // an Activity, and the click then does nothing.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }
}
