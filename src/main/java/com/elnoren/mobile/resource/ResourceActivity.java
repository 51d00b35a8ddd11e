package com.elnoren.mobile.resource;

import android.app.Activity;

/**
 * The user's subscriptions; extra "args" may ask for a back button under "isShowBackBtn".
 */
public class ResourceActivity extends Activity {
}
