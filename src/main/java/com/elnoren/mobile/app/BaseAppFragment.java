package com.elnoren.mobile.app;

import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * A page of the app, shown in a tab or in an AppBaseFragment host.
 */
public class BaseAppFragment extends Fragment {

    public boolean isFinishing() {
        // Also true once the fragment is no longer added, even if its activity is still running.
        return getActivity() == null || getActivity().isFinishing() || !isAdded();
    }

    /** The fragment hosting this page. */
    public AppBaseFragment getFragmentHost() {
        // The parent fragment must be an AppBaseFragment, or this cast throws.
        return (AppBaseFragment) getParentFragment();
    }

    /** Opens the fragment class the intent names in a screen of its own. */
    public void startFragmentForSwipeBackActivity(Intent intent) {
        startActivity(ActivityLauncher.createIntent(getActivity(), intent));
    }

    /** Told by the tab host when the page's tab is shown or hidden. */
    public void onVisibilityChanged(boolean visible) {
        onTabVisibilityChanged(visible);
    }

    public void onTabVisibilityChanged(boolean visible) {
    }

    /**
     * Default: no back history of its own, so back is left to the host.
     */
    public boolean canGoBack() {
        return false;
    }

    public boolean onBackPressed() {
        return false;
    }
}
