package com.elnoren.mobile.app;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments.
 */
public class BaseFragment extends Fragment {

    /**
     * True when the fragment has no activity or its activity is closing.
     */
    public boolean isFinishing() {
        Activity activity = getActivity();
        return activity == null || activity.isFinishing();
    }

    /**
     * Called by the host activity on back; returns true when the fragment handled it.
     */
    public boolean onBackPressed() {
        // Default: back is not handled, so the activity does its own back handling.
        return false;
    }

    /**
     * Opens the fragment class that the intent's component names in a
     * SwipeBackFragmentContainerActivity, the intent's extras as its arguments.
     */
    public void startFragmentForSwipeBackActivity(Intent intent) {
        // getActivity() must not be null here, so the fragment must be attached when this is
        // called.
        startActivity(ActivityLauncher.createIntent(getActivity(), intent));
    }
}
