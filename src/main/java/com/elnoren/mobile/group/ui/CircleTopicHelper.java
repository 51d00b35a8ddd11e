/*
 * Packs a group id, bbsid, group name and topic id into an intent for HomeGroupContainerActivity,
 * and the caller starts it.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.group.HomeGroupContainerActivity;

/**
 * Builds the intents that open group topics.
 */
public class CircleTopicHelper {

    public static Intent buildTopicIntent(Context context, String circleId, String bbsid, String circleName, int topicId) {
        Intent intent = new Intent(context, HomeGroupContainerActivity.class);
        intent.putExtra("groupId", circleId);
        intent.putExtra("bbsid", bbsid);
        intent.putExtra("groupName", circleName);
        // Stored as an int extra, so the receiver must read it with getIntExtra.
        intent.putExtra("topicId", topicId);
        return intent;
    }
}
