package com.elnoren.mobile.chat.manager;

import android.content.Context;
import android.os.AsyncTask;

import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.network.NetworkClient;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * The user's conversations as the chat server keeps them: the order of the pinned ("top") ones
 * and the face-to-face groups.
 */
public class ConversationManager {

    private static final String CHAT_API = "https://learn.campus.example/apis/chat/";

    private static ConversationManager instance;

    public static synchronized ConversationManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConversationManager();
        }
        return instance;
    }

    /**
     * Saves the pinned conversations' order on the server, in the background, in call order.
     */
    public void saveTopSortOrder(List<ConversationInfo> conversations) {
        // Comma-separated ids in list order: ids a, b, c give "a,b,c", sent as ids=a%2Cb%2Cc. An
        // empty list sends "ids=".
        StringBuilder ids = new StringBuilder();
        for (ConversationInfo conversation : conversations) {
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(conversation.getId());
        }
        // Built now, so later changes to the list do not alter the order that is saved.
        final String query = "ids=" + encode(ids.toString());
        // This executor runs one task at a time, so a later save cannot overtake an earlier one.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    request("saveTopSort", query);
                } catch (IOException e) {
                    // A failed save is only logged; the caller is not told.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The ids of the pinned conversations in their saved order. Not on the main thread.
     */
    public List<String> getTopSortOrder() throws IOException, JSONException {
        // The reply must be a JSON object with an "ids" array; anything else throws JSONException.
        JSONArray array = new JSONObject(request("getTopSort", "")).getJSONArray("ids");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            ids.add(array.getString(i));
        }
        return ids;
    }

    /**
     * Creates the face-to-face group of this number, or joins it when someone nearby already did.
     * Answers {"result":1,"data":{"groupId","members":[{"uid","name"}]}}. Not on the main thread.
     */
    public JSONObject createFaceToFaceGroup(String number) throws IOException, JSONException {
        return new JSONObject(request("faceGroup", "number=" + encode(number)));
    }

    private static String encode(String value) {
        try {
            // null is sent as an empty value, and spaces become "+".
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (IOException e) {
            // UTF-8 is always supported, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    /** Requests a chat API as the current user; the network client sends it to the right server. */
    private String request(String path, String query) throws IOException {
        Account account = AccountManager.peekInstance().getCurrentAccount();
        // Every request carries the current user's uid and name; query is appended after them as
        // it is, so it must already be encoded.
        String url = CHAT_API + path + "?uid=" + encode(account.getUid()) + "&name=" + encode(account.getName()) + "&" + query;
        // try-with-resources closes the response even when reading the body fails.
        try (Response response = NetworkClient.getClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().string();
        }
    }
}
