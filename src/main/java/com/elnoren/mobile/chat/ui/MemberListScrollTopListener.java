/*
 * Click handler that smoothly scrolls the group detail screen's member list back to position 0,
 * the first row, wrapped in the instrumentation enter and exit calls.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class MemberListScrollTopListener implements View.OnClickListener {
    final ConversationGroupDetailActivity activity;

    MemberListScrollTopListener(ConversationGroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        activity.memberListView.smoothScrollToPosition(0);
        NBSActionInstrumentation.onClickEventExit();
    }
}
