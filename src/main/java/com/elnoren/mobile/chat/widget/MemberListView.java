package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * A list of group members that shows a loading row at its end while members are being added.
 */
public class MemberListView extends ListView {

    private final ProgressBar loadingView;

    public MemberListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One ProgressBar is reused by every showLoading and hideLoading call.
        loadingView = new ProgressBar(context);
    }

    public void showLoading() {
        // Repeated calls do not stack footers. The footer cannot be selected.
        if (getFooterViewsCount() == 0) {
            addFooterView(loadingView, null, false);
        }
    }

    public void hideLoading() {
        removeFooterView(loadingView);
    }
}
