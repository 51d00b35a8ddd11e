package com.elnoren.video.cache;

/**
 * Keeps the last server response that was handed in.
 */
public class ResponseStore {
    /**
     * Starts empty; each save replaces it, null included.
     */
    private static String lastResponse = "";

    public static void save(String response) {
        lastResponse = response;
    }
}
