/*
 * Shows a single HomeFragment as the content of a tab and passes tab visibility and back
 * navigation on to it. onCreateView creates the child and shows it through the base class; the
 * other methods forward to the child only once it has been added.
 */
package com.elnoren.mobile.resource.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.mobile.app.AppBaseFragment;
import com.fanzhou.widget.FragmentTabHost;

public class ResourceHomeFragment extends AppBaseFragment implements FragmentTabHost.TabVisibilityListener {

    private HomeFragment contentFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        contentFragment = HomeFragment.newInstance();
        showFragment(contentFragment, false);
        return contentView;
    }

    @Override
    public void onTabShown() {
        if (contentFragment != null && contentFragment.isAdded()) {
            contentFragment.onVisibilityChanged(true);
        }
    }

    @Override
    public void onTabHidden() {
        if (contentFragment != null && contentFragment.isAdded()) {
            contentFragment.onVisibilityChanged(false);
        }
    }

    @Override
    public boolean canGoBack() {
        if (contentFragment != null && contentFragment.isAdded()) {
            // Reports that back can be handled if either the child or the base fragment can go
            // back.
            return contentFragment.canGoBack() || super.canGoBack();
        }
        return super.canGoBack();
    }

    @Override
    public boolean onBackPressed() {
        // The back press goes to the child only when the child says it can go back; otherwise the
        // base class handles it.
        if (contentFragment != null && contentFragment.isAdded() && contentFragment.canGoBack()) {
            return contentFragment.onBackPressed();
        } else {
            return super.onBackPressed();
        }
    }
}
