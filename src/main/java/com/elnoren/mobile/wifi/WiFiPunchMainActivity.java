package com.elnoren.mobile.wifi;

import android.app.Activity;

/**
 * Clocks in over WiFi.
 */
public class WiFiPunchMainActivity extends Activity {
}
