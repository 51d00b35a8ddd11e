package com.elnoren.core;

import android.support.v4.app.Fragment;

/**
 * Base of the core screens' fragments.
 */
public class CoreFragment extends Fragment {
}
