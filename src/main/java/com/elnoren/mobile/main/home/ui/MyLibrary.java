package com.elnoren.mobile.main.home.ui;

import android.app.Activity;

/**
 * The user's library.
 */
public class MyLibrary extends Activity {
}
