/*
 * Starts HomeGroupContainerActivity with the extras groupId, bbsid and folderId, and the two
 * shortcuts each fill one of them from a Group's id and leave the rest null.
 */
package com.elnoren.mobile.group.branch;

import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.HomeGroupContainerActivity;

/**
 * Opens groups and group folders in the groups' home.
 */
public class GroupLauncher {

    public static void openGroupHome(Context context, String groupId, String bbsid, String folderId) {
        Intent intent = new Intent(context, HomeGroupContainerActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("bbsid", bbsid);
        intent.putExtra("folderId", folderId);
        context.startActivity(intent);
    }

    public static void openFolder(Context context, Group group) {
        // The group's id goes in as folderId, and groupId stays null.
        openGroupHome(context, null, null, group.getId());
    }

    public static void openGroup(Context context, Group group) {
        // Here the id goes in as groupId instead.
        openGroupHome(context, group.getId(), null, null);
    }
}
