package com.elnoren.mobile.bestbeautiful.ui;

import android.app.Activity;

/**
 * The most beautiful libraries.
 */
public class BestBeatifulLibActivity extends Activity {
}
