package com.elnoren.mobile.attention.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * What the user follows; "shared" shows what is shared with them.
 */
public class AttentionFragment extends Fragment {

    public static AttentionFragment newInstance(boolean shared) {
        AttentionFragment fragment = new AttentionFragment();
        Bundle args = new Bundle();
        // Read back from the arguments, which survive the fragment being recreated.
        args.putBoolean("shared", shared);
        fragment.setArguments(args);
        return fragment;
    }
}
