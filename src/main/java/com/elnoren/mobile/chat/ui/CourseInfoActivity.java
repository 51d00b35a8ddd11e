package com.elnoren.mobile.chat.ui;

import android.app.Activity;

/**
 * The course info screen; extra "courseInfo".
 */
public class CourseInfoActivity extends Activity {
}
