package com.elnoren.mobile.login.helper;

import android.app.Activity;

import com.elnoren.study.account.AccountManager;

public class LoginHelper {

    /** After a login: the account is read again from the server. */
    public static void onLoginSuccess(Activity activity) {
        AccountManager.peekInstance().refreshFromServer();
    }
}
