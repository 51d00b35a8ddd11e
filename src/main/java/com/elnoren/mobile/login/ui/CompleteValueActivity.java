package com.elnoren.mobile.login.ui;

import android.app.Activity;

/**
 * Asks for the information an invite code needs.
 */
public class CompleteValueActivity extends Activity {
}
