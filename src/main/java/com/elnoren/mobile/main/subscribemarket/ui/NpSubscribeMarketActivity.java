package com.elnoren.mobile.main.subscribemarket.ui;

import android.app.Activity;

/**
 * The newspaper subscription market.
 */
public class NpSubscribeMarketActivity extends Activity {
}
