/*
 * A single lazily created instance remembers the uid given to connect until disconnect clears it
 * to null.
 */
package com.elnoren.mobile.chat.manager;

import android.content.Context;

/**
 * 聊天服务的连接：连接时记住用户
 */
public class ChatServiceController {

    private static ChatServiceController instance;

    private String uid;

    public static synchronized ChatServiceController getInstance(Context context) {
        if (instance == null) {
            instance = new ChatServiceController();
        }
        return instance;
    }

    /**
     * Synchronized on the instance, so connect and disconnect never interleave.
     */
    public synchronized void connect(String uid) {
        this.uid = uid;
    }

    public synchronized void disconnect() {
        uid = null;
    }
}
