/*
 * An eagerly created singleton that keeps an EmailDelegate and the logged-in user's puid; login
 * stores the puid, and logout resets it to null.
 */
package com.elnoren.email.manager;

import android.content.Context;

/**
 * 邮件：当前登录的用户
 */
public class EmailManager {

    private static final EmailManager instance = new EmailManager();

    private EmailDelegate delegate;
    private String puid;

    public static EmailManager getInstance() {
        return instance;
    }

    public void setDelegate(EmailDelegate delegate) {
        this.delegate = delegate;
    }

    public void login(Context context, String puid) {
        this.puid = puid;
    }

    public void logout(Context context) {
        puid = null;
    }
}
