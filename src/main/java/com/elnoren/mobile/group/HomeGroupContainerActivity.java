package com.elnoren.mobile.group;

import android.app.Activity;

/**
 * The user's groups.
 */
public class HomeGroupContainerActivity extends Activity {
}
