package com.fanzhou.common;

import com.google.gson.Gson;

/**
 * One shared Gson for the app.
 */
public class GsonHolder {
    /**
     * Gson is thread-safe, so one instance serves every thread.
     */
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
