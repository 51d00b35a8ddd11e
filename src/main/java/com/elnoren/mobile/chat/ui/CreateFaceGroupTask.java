/*
 * Runs the face-to-face group request off the main thread for the number given as the first
 * parameter. Any exception during the request becomes a null result. Back on the main thread, a
 * failure shows a toast, while success parses the group's members with Gson and opens the group
 * detail screen with "groupId" and "members" before finishing the calling activity.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.manager.ConversationManager;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.fanzhou.common.GsonHolder;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Creates or joins the face-to-face group of a number, then shows the group in place of the
 * activity.
 */
class CreateFaceGroupTask extends AsyncTask<String, Void, JSONObject> {

    private final Activity activity;

    CreateFaceGroupTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        try {
            // Only params[0] is read; executing with no argument throws, and that exception is
            // turned into a null result by the catch below.
            return ConversationManager.getInstance(activity).createFaceToFaceGroup(params[0]);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        // A result arriving after the screen started closing is dropped, so no toast or new screen
        // comes from a closing activity.
        if (activity.isFinishing()) {
            return;
        }
        // Success requires "result" equal to 1; a missing field reads as 0, so it counts as
        // failure.
        if (result == null || result.optInt("result") != 1) {
            Toast.makeText(activity, result == null ? activity.getString(R.string.face_group_failed)
                    : result.optString("errorMsg"), Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject data = result.optJSONObject("data");
        // Gson builds an array from the JSON text of "data.members".
        ContactPersonInfo[] members = GsonHolder.getGson().fromJson(data.optJSONArray("members").toString(), ContactPersonInfo[].class);
        activity.startActivity(new Intent(activity, ConversationGroupDetailActivity.class)
                .putExtra("groupId", data.optString("groupId"))
                .putExtra("members", new ArrayList<>(Arrays.asList(members))));
        activity.finish();
    }
}
