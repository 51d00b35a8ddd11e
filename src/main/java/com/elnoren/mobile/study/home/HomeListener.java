package com.elnoren.mobile.study.home;

/**
 * Told when the user's home configuration has been loaded again.
 */
public interface HomeListener {
    /**
     * Called on the main thread after the latest load, even when that load failed.
     */
    void onRefresh();

    boolean shouldOverrideUrl(String url);
}
