/*
 * Forwards long presses on the video to VideoViewActivity.handleLongClick while longClickEnabled
 * is true, and reports every long press as handled.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

class VideoLongClickListener implements View.OnLongClickListener {

    final VideoViewActivity activity;
    VideoLongClickListener(VideoViewActivity activity) {
        this.activity = activity;
    }

    public boolean onLongClick(View v) {
        if (activity.longClickEnabled) {
            activity.handleLongClick();
        }
        return true;
    }
}
