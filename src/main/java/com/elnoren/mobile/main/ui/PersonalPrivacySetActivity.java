package com.elnoren.mobile.main.ui;

import android.app.Activity;

/**
 * The user's privacy settings.
 */
public class PersonalPrivacySetActivity extends Activity {
}
