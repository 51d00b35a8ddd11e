package com.elnoren.mobile.main.home.ui;

import android.app.Activity;

/**
 * The user's journals.
 */
public class MyJournals extends Activity {
}
