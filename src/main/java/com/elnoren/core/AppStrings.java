package com.elnoren.core;

import android.content.Context;

/**
 * The app's strings for code that holds no Context; init is called once with the application.
 */
public class AppStrings {
    private static Context context;

    public static void init(Context context) {
        AppStrings.context = context.getApplicationContext();
    }

    public static String getString(int id) {
        // Throws NullPointerException until init has run. The id must be a string resource.
        return context.getString(id);
    }
}
