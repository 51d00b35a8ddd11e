package com.elnoren.mobile.contentcenter.ui;

import android.app.Activity;

/**
 * Searches the content centre; the extra "channel" picks the channel.
 */
public class ContentSearchActivity extends Activity {
}
