/*
 * Stand-in for ZXing's barcode scanner screen (com.google.zxing.client.android.CaptureActivity),
 * which no registry serves: an empty screen that scans nothing.
 */
package com.google.zxing.client.android;

import android.app.Activity;

/**
 * Empty here, whereas ZXing's screen scans with the camera.
 */
public class CaptureActivity extends Activity {
}
