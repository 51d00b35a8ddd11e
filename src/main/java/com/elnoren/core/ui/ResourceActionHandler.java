package com.elnoren.core.ui;

import android.support.v4.app.Fragment;

/**
 * Shows the screens a resource opens inside the current page.
 */
public interface ResourceActionHandler {
    /**
     * Takes a fragment that is already built. The implementer chooses the container it goes into.
     */
    void openFragment(Fragment fragment);
}
