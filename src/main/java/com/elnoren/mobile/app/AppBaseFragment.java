package com.elnoren.mobile.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elnoren.mobile.R;

/**
 * A fragment that hosts a stack of child fragments in its own container.
 */
public class AppBaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is made in code; its fixed id is how the child transactions below find it.
        FrameLayout content = new FrameLayout(inflater.getContext());
        content.setId(R.id.fragment_host);
        return content;
    }

    /** Shows the fragment in the container; with addToBackStack, back returns to the one before. */
    public void showFragment(Fragment fragment, boolean addToBackStack) {
        android.support.v4.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction()
                .replace(R.id.fragment_host, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        // commitAllowingStateLoss lets this run after the state is saved; the change may then be
        // lost when the state is restored.
        transaction.commitAllowingStateLoss();
    }

    /** Adds the fragment on top of the one shown; back removes it again. */
    public void addFragment(Fragment fragment, boolean animate) {
        android.support.v4.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction()
                .add(R.id.fragment_host, fragment);
        if (animate) {
            transaction.setTransition(android.support.v4.app.FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        }
        // Always put on the back stack, so canGoBack turns true and onBackPressed can undo it.
        transaction.addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * True while any child transaction is on the back stack.
     */
    public boolean canGoBack() {
        return getChildFragmentManager().getBackStackEntryCount() > 0;
    }

    /** Goes back one fragment; false when there is none to go back to. */
    public boolean onBackPressed() {
        if (!canGoBack()) {
            return false;
        }
        getChildFragmentManager().popBackStack();
        return true;
    }
}
