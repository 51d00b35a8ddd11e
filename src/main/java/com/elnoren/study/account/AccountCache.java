/*
 * Reads and writes the logged-in account in the private "account" preferences: the account JSON
 * under "json" and its puid under "puid". Writes use commit, so each one is on disk when the
 * method returns. clearPuid keeps the JSON, while clearPrefs removes both.
 */
package com.elnoren.study.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elnoren.study.account.model.Account;
import com.google.gson.Gson;

/**
 * The logged-in account kept on the device: its JSON, and its puid, which marks it as logged in.
 */
class AccountCache {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("account", Context.MODE_PRIVATE);
    }

    static Account getAccount(Context context) {
        String json = prefs(context).getString("json", null);
        // A missing or empty JSON gives null instead of being parsed.
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, Account.class);
    }

    static String getPuid(Context context) {
        return prefs(context).getString("puid", null);
    }

    static void savePuid(Context context, String puid) {
        prefs(context).edit().putString("puid", puid).commit();
    }

    static void saveJson(Context context, String json) {
        prefs(context).edit().putString("json", json).commit();
    }

    static void clearPuid(Context context) {
        prefs(context).edit().remove("puid").commit();
    }

    static void clearPrefs(Context context) {
        prefs(context).edit().clear().commit();
    }
}
