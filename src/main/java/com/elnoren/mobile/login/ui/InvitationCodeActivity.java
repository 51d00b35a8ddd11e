package com.elnoren.mobile.login.ui;

import android.app.Activity;

/**
 * Hosts the invite code page.
 */
public class InvitationCodeActivity extends Activity {
}
