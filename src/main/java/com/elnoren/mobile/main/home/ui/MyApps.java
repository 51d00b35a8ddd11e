package com.elnoren.mobile.main.home.ui;

import android.app.Activity;

/**
 * The user's apps.
 */
public class MyApps extends Activity {
}
