package com.elnoren.study.account;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * A step of a login (certification); it closes once the login is done.
 */
public class SimpleCertificationActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers its own finish, so fireDestroyListeners after a login closes this screen.
        AccountManager.peekInstance().addDestroyListener(this, new CertificationFinishAction(this));
    }
}
