package com.elnoren.mobile.fanya.ui;

import android.app.Activity;

/**
 * A course the teacher gives, the "course" extra.
 */
public class TeacherCourseActivity extends Activity {
}
