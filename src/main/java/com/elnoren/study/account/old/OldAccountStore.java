/*
 * Reads the cookie set kept by older versions and can wipe that whole preferences file.
 */
package com.elnoren.study.account.old;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Where app versions before 4.1 kept the user's session cookies.
 */
public class OldAccountStore {

    private static final String FILE = "userInfo";

    /**
     * When no set is stored, the result is an empty list.
     */
    public static List<String> getCookies(Context context) {
        return new ArrayList<>(context.getSharedPreferences(FILE, Context.MODE_PRIVATE)
                .getStringSet("cookies", new HashSet<String>()));
    }

    public static void clear(Context context) {
        // commit writes synchronously, so the file is empty once this returns.
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
