/*
 * Handles a click on the search screen's cancel control: it hides the keyboard for the activity's
 * search input and then closes the activity, with NBS instrumentation enter and exit calls around
 * the work.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

import com.fanzhou.util.UiUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class ShareDynamicSearchCancelListener implements View.OnClickListener {

    final ShareDynamicSearchActivity activity;
    ShareDynamicSearchCancelListener(ShareDynamicSearchActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        UiUtils.hideSoftInput(activity, activity.searchInput);
        activity.close();
        NBSActionInstrumentation.onClickEventExit();
    }
}
