package com.elnoren.mobile.group.branch;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.chat.ui.ConversationGroupDetailActivity;
import com.elnoren.mobile.contacts.ContactPersonInfo;

import java.util.ArrayList;

/**
 * Opens a chat group.
 */
public class GroupChatHelper {

    /** Opens the group groupId of the unit fid, with its members when they are known. */
    public static void openGroupChat(Activity activity, String fid, String groupId, ArrayList<ContactPersonInfo> members) {
        // members goes in as a Serializable list, so every element must be Serializable. A null
        // list reads back as null.
        activity.startActivity(new Intent(activity, ConversationGroupDetailActivity.class)
                .putExtra("groupId", groupId)
                .putExtra("members", members));
    }
}
