package com.elnoren.core;

import android.support.v4.app.Fragment;

/**
 * Base of the core screens' fragments that follow the account (a LifecycleOwner).
 */
public class BaseFragment extends Fragment {
}
