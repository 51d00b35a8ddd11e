package com.elnoren.mobile.note.ui;

import android.view.View;

class VideoViewActivity$1 implements View.OnLongClickListener {

    final /* synthetic */ VideoViewActivity this$0;
    VideoViewActivity$1(VideoViewActivity this$0) {
        this.this$0 = this$0;
    }

    /**
     * Returns true even when disabled, so the long press is always consumed and no click follows
     * it.
     */
    public boolean onLongClick(View v) {
        if (this.this$0.longClickEnabled) {
            this.this$0.handleLongClick();
        }
        return true;
    }
}
