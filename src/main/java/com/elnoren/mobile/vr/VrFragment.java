package com.elnoren.mobile.vr;

import android.support.v4.app.Fragment;

/**
 * Shows the "vrUrl" VR page.
 */
public class VrFragment extends Fragment {
}
