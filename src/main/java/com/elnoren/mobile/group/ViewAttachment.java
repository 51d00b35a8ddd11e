package com.elnoren.mobile.group;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Shows one attachment of a message or note; bind fills it.
 */
public abstract class ViewAttachment extends LinearLayout {

    /** Told of a long press on the attachment. */
    public interface OnAttachmentLongClickListener {
        void onLongClick();
    }

    protected View rootView;
    /**
     * This stays null until a subclass or caller sets it.
     */
    protected OnAttachmentLongClickListener longClickListener;

    public ViewAttachment(Context context) {
        super(context);
    }

    public ViewAttachment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This is called with the attachment to show. isClickEnable tells the subclass whether it may
     * react to clicks.
     */
    public abstract void bind(Attachment att, boolean isClickEnable);
}
