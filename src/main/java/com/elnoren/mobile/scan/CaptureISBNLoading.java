package com.elnoren.mobile.scan;

import android.app.Activity;

/**
 * Looks up the code in the extra "CaptureIsbn".
 */
public class CaptureISBNLoading extends Activity {
}
