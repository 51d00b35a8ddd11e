package com.elnoren.mobile.sign.ui;

import android.app.Activity;

/**
 * Starts a sign-in for the "User_Id" user.
 */
public class StartSignActivity extends Activity {
}
