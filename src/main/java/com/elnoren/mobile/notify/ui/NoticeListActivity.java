package com.elnoren.mobile.notify.ui;

import android.app.Activity;

/**
 * The user's notices.
 */
public class NoticeListActivity extends Activity {
}
