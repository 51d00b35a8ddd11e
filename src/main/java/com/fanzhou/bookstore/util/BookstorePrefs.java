package com.fanzhou.bookstore.util;

import android.content.Context;

/**
 * The book store the user last visited.
 */
public class BookstorePrefs {

    public static void save(Context context, String url, String name) {
        // Mode 0 is MODE_PRIVATE. Both values go in one apply, so they are replaced together.
        context.getSharedPreferences("bookstore", 0).edit().putString("url", url).putString("name", name).apply();
    }
}
