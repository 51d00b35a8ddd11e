package com.elnoren.mobile.fanya.flower;

import android.content.Context;

/**
 * Sends the flowers given on this device to the server; none are kept here.
 */
public class FlowerSyncManager {
    private static FlowerSyncManager instance;

    /**
     * Lazily made, once per process; the context is not kept.
     */
    public static synchronized FlowerSyncManager getInstance(Context context) {
        if (instance == null) {
            instance = new FlowerSyncManager();
        }
        return instance;
    }

    public void syncFlowers() {
    }
}
