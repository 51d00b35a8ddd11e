/*
 * Removes every entry of the private "loginCache" preferences and writes the change synchronously
 * with commit.
 */
package com.elnoren.mobile.login.cache;

import android.content.Context;

/**
 * 登录缓存
 */
public class LoginCache {

    public static void clear(Context context) {
        context.getSharedPreferences("loginCache", Context.MODE_PRIVATE).edit().clear().commit();
    }
}
