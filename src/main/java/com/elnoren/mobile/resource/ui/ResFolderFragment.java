package com.elnoren.mobile.resource.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * The resources of one of the user's folders.
 */
public class ResFolderFragment extends Fragment {

    public static ResFolderFragment newInstance(String folderName, long pid) {
        ResFolderFragment fragment = new ResFolderFragment();
        Bundle args = new Bundle();
        args.putString("folderName", folderName);
        args.putLong("pid", pid);
        fragment.setArguments(args);
        return fragment;
    }
}
