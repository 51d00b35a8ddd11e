/*
 * Receives contact selection callbacks for the group detail screen. A selection hides the member
 * list's loading state and adds the member, while check and uncheck set that member's checked flag
 * by uid.
 */
package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.contacts.ContactPersonInfo;

class GroupMemberSelectListener implements MemberActionHandler.ContactSelectListener {
    final ConversationGroupDetailActivity activity;

    GroupMemberSelectListener(ConversationGroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onContactSelected(ContactPersonInfo info) {
        activity.memberListView.hideLoading();
        // Loading is hidden before this check, so a null result still clears the loading state.
        if (info == null) {
            return;
        }
        activity.addMember(info);
    }

    @Override
    public void onContactChecked(ContactPersonInfo info) {
        activity.setMemberChecked(info.getUid(), true);
    }

    @Override
    public void onContactUnchecked(ContactPersonInfo info) {
        activity.setMemberChecked(info.getUid(), false);
    }
}
