package com.elnoren.mobile.main.branch;

import android.app.Activity;

/**
 * The personal settings.
 */
public class PersonalSettingActivity extends Activity {
}
