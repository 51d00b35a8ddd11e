/*
 * A FrameLayout that holds one content view and calls a listener when a drag starts near its left
 * edge and ends far enough to the right. onInterceptTouchEvent records where the touch went down
 * and takes over the gesture on the first move. onTouchEvent then decides when the finger lifts
 * and clears the start point. A downX of -1 means no edge drag is under way.
 */
package com.fanzhou.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds a page's content; a swipe to the right from the left edge goes back.
 */
public class SwipeBackView extends FrameLayout {

    public interface OnSwipeBackListener {
        void onSwipeBack();
    }

    private boolean enableGesture = true;
    private OnSwipeBackListener onSwipeBackListener;
    private float downX = -1;

    public SwipeBackView(Context context) {
        super(context);
    }

    public void initLayout() {
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setEnableGesture(boolean enableGesture) {
        this.enableGesture = enableGesture;
    }

    public void setOnSwipeBackListener(OnSwipeBackListener listener) {
        onSwipeBackListener = listener;
    }

    public View attachContent(View content) {
        addView(content);
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (enableGesture && event.getAction() == MotionEvent.ACTION_DOWN) {
            // With a width of 1000, only a touch-down below x=100 is kept; any other touch-down
            // resets downX, so no stale start survives.
            downX = event.getX() < getWidth() / 10f ? event.getX() : -1;
        }
        return downX >= 0 && event.getAction() == MotionEvent.ACTION_MOVE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && downX >= 0) {
            // The drag must exceed a third of the width: with width 900 and a start at x=50, the
            // finger must lift past x=350.
            if (event.getX() - downX > getWidth() / 3f && onSwipeBackListener != null) {
                onSwipeBackListener.onSwipeBack();
            }
            downX = -1;
        }
        return downX >= 0;
    }
}
