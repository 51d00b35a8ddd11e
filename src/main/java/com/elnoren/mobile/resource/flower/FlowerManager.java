/*
 * Offers singleton entry points for loading users' flowers, but each method answers immediately
 * without any request. loadUserFlowers reports onFailure(null), loadFlowers reports onFailure(),
 * and isFlowerDataFresh returns false. A caller therefore always ends up on its failure path.
 */
package com.elnoren.mobile.resource.flower;

import android.app.Activity;
import android.support.v4.app.LoaderManager;

import java.util.List;

/**
 * Loads users' flowers.
 */
public class FlowerManager {

    public interface FlowerCallback {
        void onSuccess(List<UserFlower> data);

        void onFailure(String msg);
    }

    public interface FlowerListener {
        /**
         * The success case carries a single int count rather than a list.
         */
        void onSuccess(int followers);

        void onFailure();
    }

    private static final FlowerManager instance = new FlowerManager();

    public static FlowerManager getInstance() {
        return instance;
    }

    public void loadUserFlowers(Activity activity, LoaderManager loaderManager, String uid, String friendUid, String courseId, FlowerCallback callback) {
        callback.onFailure(null);
    }

    public void loadFlowers(Activity activity, FlowerListener listener) {
        listener.onFailure();
    }

    public boolean isFlowerDataFresh(Activity activity) {
        return false;
    }
}
