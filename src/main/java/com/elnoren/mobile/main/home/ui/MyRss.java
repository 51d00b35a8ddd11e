package com.elnoren.mobile.main.home.ui;

import android.app.Activity;

/**
 * The user's subscriptions.
 */
public class MyRss extends Activity {
}
