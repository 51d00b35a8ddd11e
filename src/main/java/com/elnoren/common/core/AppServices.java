/*
 * An eagerly created singleton that shares one Gson instance; Gson is thread-safe, so any caller
 * can reuse it.
 */
package com.elnoren.common.core;

import com.google.gson.Gson;

/**
 * Services shared by the whole app.
 */
public class AppServices {

    private static final AppServices instance = new AppServices();
    private final Gson gson = new Gson();

    public static AppServices getInstance() {
        return instance;
    }

    public Gson getGson() {
        return gson;
    }
}
