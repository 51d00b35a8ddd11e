package com.elnoren.fanya.aphone.ui.course;

import android.app.Activity;

/**
 * A class of a course the student takes.
 */
public class StudentCourseActivity extends Activity {
}
