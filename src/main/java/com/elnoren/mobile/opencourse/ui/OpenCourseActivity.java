package com.elnoren.mobile.opencourse.ui;

import android.app.Activity;

/**
 * Open courses.
 */
public class OpenCourseActivity extends Activity {
}
