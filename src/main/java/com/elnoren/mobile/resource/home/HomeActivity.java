package com.elnoren.mobile.resource.home;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Shows the home page of the user's unit on its own screen.
 */
public class HomeActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start. After recreation the fragment manager restores the fragment, and
        // adding it again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, HomeFragment.newInstance()).commit();
        }
    }
}
