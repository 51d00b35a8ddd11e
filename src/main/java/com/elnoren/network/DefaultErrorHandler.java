package com.elnoren.network;

import android.util.Log;

/**
 * Decides what error a failed request hands to its caller; this one logs it and hands it on.
 */
public class DefaultErrorHandler {

    /**
     * Returns the same error it was given, after logging it as a warning.
     */
    public Throwable handle(Throwable error) {
        Log.w("NetworkClient", "request failed", error);
        return error;
    }
}
