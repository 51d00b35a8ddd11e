package com.elnoren.mobile.chat.manager;

import android.content.Context;

import com.elnoren.mobile.chat.ConversationInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The user's conversations as the chat server keeps them: the order of the pinned ("top") ones
 * and the face-to-face groups.
 */
public class ConversationManager {

    private static final String CHAT_API = "https://learn.campus.example/apis/chat/";

    private static ConversationManager instance;

    private final Executor executor = Executors.newSingleThreadExecutor();

    public static synchronized ConversationManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConversationManager();
        }
        return instance;
    }

    /**
     * Saves the pinned conversations' order on the server, in the background.
     */
    public void saveTopSortOrder(List<ConversationInfo> conversations) {
        StringBuilder ids = new StringBuilder();
        for (ConversationInfo conversation : conversations) {
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(conversation.getId());
        }
        final String query = "ids=" + encode(ids.toString());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    request("saveTopSort", query);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The ids of the pinned conversations in their saved order. Not on the main thread.
     */
    public List<String> getTopSortOrder() throws IOException, JSONException {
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
            return URLEncoder.encode(value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private String request(String path, String query) throws IOException {
        String server = System.getProperty("elnoren.server");
        String url = (server != null ? server + "/apis/chat/" : CHAT_API) + path + "?" + query;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
