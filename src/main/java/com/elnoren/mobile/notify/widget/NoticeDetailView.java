package com.elnoren.mobile.notify.widget;

import android.content.Context;

/**
 * A notice shown in full in the notice detail list.
 */
public class NoticeDetailView extends NoticeBodyView {

    /**
     * Same layout and binding as NoticeBodyView.
     */
    public NoticeDetailView(Context context) {
        super(context);
    }
}
