/*
 * Places InviteCodeFragment in the content view with the intent's extras as its arguments, and
 * hands activity results and back presses to it.
 */
package com.elnoren.mobile.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Hosts the invite code page; its extras (fromWhere, accountType, mustBindHome) are the fragment's
 * arguments.
 */
public class InvitationCodeActivity extends FragmentActivity {

    private InviteCodeFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager has already restored the fragment, so it is
        // found by its container id, and the field is set in both cases.
        if (savedInstanceState == null) {
            fragment = new InviteCodeFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        } else {
            fragment = (InviteCodeFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded by hand after super, so the fragment sees results of activities this activity
        // started.
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The activity closes only when the fragment reports that it did not handle back itself.
        if (!fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
