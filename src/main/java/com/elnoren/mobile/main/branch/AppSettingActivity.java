package com.elnoren.mobile.main.branch;

import android.app.Activity;

/**
 * The app's settings; extra "args" may carry "myInviteCode".
 */
public class AppSettingActivity extends Activity {
}
