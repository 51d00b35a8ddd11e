/*
 * A lazily created single instance that records whether connect has been called and, in sync, the
 * time of the last sync.
 */
package com.elnoren.mobile.chat.manager;

import android.content.Context;

/**
 * 聊天管理器
 */
public class ChatManager {

    public static ChatManager instance;

    private final Context context;
    private boolean connected;
    private long syncTime;

    private ChatManager(Context context) {
        this.context = context;
    }

    public static synchronized ChatManager getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the instance does not hold on to an activity.
            instance = new ChatManager(context.getApplicationContext());
        }
        return instance;
    }

    public void connect() {
        connected = true;
    }

    /** 同步会话 */
    public void sync() {
        // Milliseconds since the epoch.
        syncTime = System.currentTimeMillis();
    }
}
