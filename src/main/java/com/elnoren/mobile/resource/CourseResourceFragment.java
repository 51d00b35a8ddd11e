package com.elnoren.mobile.resource;

import android.support.v4.app.Fragment;

/**
 * The user's course resources.
 */
public class CourseResourceFragment extends Fragment {
}
