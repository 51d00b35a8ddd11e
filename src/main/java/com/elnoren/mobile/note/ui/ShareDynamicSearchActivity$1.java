package com.elnoren.mobile.note.ui;

import android.view.View;

import com.fanzhou.util.UiUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Hides the keyboard before closing so it does not stay open after the search screen goes away.
 */
@NBSInstrumented
class ShareDynamicSearchActivity$1 implements View.OnClickListener {

    final /* synthetic */ ShareDynamicSearchActivity this$0;
    ShareDynamicSearchActivity$1(ShareDynamicSearchActivity activity) {
        this.this$0 = activity;
    }

    public void onClick(View v) {
        // The enter and exit calls bracket the whole handler, so keep any new work between them.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        UiUtils.hideSoftInput(this.this$0, this.this$0.searchInput);
        this.this$0.close();
        NBSActionInstrumentation.onClickEventExit();
    }
}
