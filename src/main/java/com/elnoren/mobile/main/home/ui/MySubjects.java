package com.elnoren.mobile.main.home.ui;

import android.app.Activity;

/**
 * The user's subjects.
 */
public class MySubjects extends Activity {
}
