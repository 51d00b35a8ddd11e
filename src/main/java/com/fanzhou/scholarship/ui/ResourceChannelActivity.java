package com.fanzhou.scholarship.ui;

import android.app.Activity;

/**
 * Scholarship resource channels.
 */
public class ResourceChannelActivity extends Activity {
}
