/*
 * Opens a person's info when a member row is tapped in the group detail screen. Rows whose item is
 * null, or whose member type is anything other than 0, are ignored. Each early return still calls
 * the instrumentation exit, so every enter is paired with an exit.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class GroupMemberClickListener implements AdapterView.OnItemClickListener {
    final ConversationGroupDetailActivity activity;

    GroupMemberClickListener(ConversationGroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        ContactPersonInfo contactPersonInfo = (ContactPersonInfo)parent.getItemAtPosition(position);
        if (contactPersonInfo == null) {
            NBSActionInstrumentation.onItemClickExit();
            return;
        }
        // Only type 0 reaches showPersonInfo; an item with type 1, for example, returns here.
        if (contactPersonInfo.getMemberType() != 0) {
            NBSActionInstrumentation.onItemClickExit();
            return;
        }
        activity.showPersonInfo(contactPersonInfo.getUid());
        NBSActionInstrumentation.onItemClickExit();
    }
}
