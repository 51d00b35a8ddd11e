package com.elnoren.mobile.settings;

import android.support.v4.app.Fragment;

/**
 * The account's security settings; argument "modify" 1 opens the password change.
 */
public class AccountSecurityFragment extends Fragment {
}
