package com.elnoren.mobile.app;

/**
 * A tab of the main screen; onRefresh reloads what it shows.
 */
public abstract class MainTabFragment extends BaseFragment {

    /**
     * Each tab decides what isBackTop changes in its reload.
     */
    public abstract void onRefresh(boolean isBackTop);
}
