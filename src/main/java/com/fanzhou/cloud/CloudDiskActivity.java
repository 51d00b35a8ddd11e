package com.fanzhou.cloud;

import android.app.Activity;

/**
 * The cloud disk.
 */
public class CloudDiskActivity extends Activity {
}
