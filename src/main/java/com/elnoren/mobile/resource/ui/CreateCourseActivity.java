package com.elnoren.mobile.resource.ui;

import android.app.Activity;

/**
 * Creates a course.
 */
public class CreateCourseActivity extends Activity {
}
