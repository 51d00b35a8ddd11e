package com.elnoren.mobile.resource;

import android.support.v4.app.Fragment;

/**
 * The user's own resources.
 */
public class MyResourceFragment extends Fragment {
}
