package com.elnoren.mobile.resource;

import android.support.v4.app.Fragment;

/**
 * Searches courses; the callback is the page that shows it.
 */
public class SearchFragment extends Fragment {
    /**
     * setCallback replaces any earlier callback, null included.
     */
    private Fragment callback;

    public void setCallback(Fragment callback) {
        this.callback = callback;
    }
}
