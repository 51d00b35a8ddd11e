package com.elnoren.mobile.settings;

import android.app.Activity;

/**
 * The app's version and its upgrade; extra "args" may carry "myInviteCode".
 */
public class VersionUpgradActivity extends Activity {
}
