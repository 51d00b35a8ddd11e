/*
 * Starts ContactsPersonActivity with the given uid and puid as the extras "uid" and "puid";
 * neither value is checked before it is passed on.
 */
package com.elnoren.mobile.login.ui;

import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.contacts.ui.ContactsPersonActivity;

/**
 * Opens a user's page.
 */
public class UserInfoLauncher {

    public static void open(Context context, String uid, String puid) {
        context.startActivity(new Intent(context, ContactsPersonActivity.class).putExtra("uid", uid).putExtra("puid", puid));
    }
}
