package com.elnoren.mobile.resource.flower;

import android.content.Context;

import com.elnoren.mobile.fanya.flower.FlowerSyncManager;

/**
 * Keeps the user's flowers on this device in step with the server's.
 */
public class FlowerHelper {
    private static final FlowerHelper instance = new FlowerHelper();

    public static FlowerHelper getInstance() {
        return instance;
    }

    /**
     * Hands the whole sync to FlowerSyncManager for this context.
     */
    public void syncFlower(Context context) {
        FlowerSyncManager.getInstance(context).syncFlowers();
    }
}
