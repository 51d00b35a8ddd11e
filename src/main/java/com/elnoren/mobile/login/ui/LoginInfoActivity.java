package com.elnoren.mobile.login.ui;

import android.app.Activity;

/**
 * Shows the login information of the account an invite code names (extra uid or puid).
 */
public class LoginInfoActivity extends Activity {
}
