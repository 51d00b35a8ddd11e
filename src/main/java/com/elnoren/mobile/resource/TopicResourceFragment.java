package com.elnoren.mobile.resource;

import android.support.v4.app.Fragment;

/**
 * The user's topic resources.
 */
public class TopicResourceFragment extends Fragment {
}
