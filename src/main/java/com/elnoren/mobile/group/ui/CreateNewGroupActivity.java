package com.elnoren.mobile.group.ui;

import android.app.Activity;

/**
 * Creates a group in the "folderid" folder.
 */
public class CreateNewGroupActivity extends Activity {
}
