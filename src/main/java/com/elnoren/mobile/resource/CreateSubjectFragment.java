package com.elnoren.mobile.resource;

import android.support.v4.app.Fragment;

/**
 * Creates a subject.
 */
public class CreateSubjectFragment extends Fragment {
}
