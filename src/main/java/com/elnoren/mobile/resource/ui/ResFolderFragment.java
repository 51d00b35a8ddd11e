package com.elnoren.mobile.resource.ui;

import android.os.Bundle;

import com.elnoren.mobile.resource.MyResourceFragment;
import com.elnoren.mobile.resource.Resource;

/**
 * The resources of one of the user's folders: the folder of "my resources" whose items point at
 * pid, shown and handled as MyResourceFragment does.
 */
public class ResFolderFragment extends MyResourceFragment {

    /**
     * Both values are read back from the arguments, so they survive the fragment being recreated.
     */
    public static ResFolderFragment newInstance(String folderName, long pid) {
        ResFolderFragment fragment = new ResFolderFragment();
        Bundle args = new Bundle();
        args.putString("folderName", folderName);
        args.putLong("pid", pid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getTitle() {
        return getArguments().getString("folderName");
    }

    @Override
    protected Resource getFolder() {
        // pid is matched as text. A missing pid argument reads as 0.
        return manager.findResource("100000017", "" + getArguments().getLong("pid"));
    }

    /** The folder is already in the tree its opener showed. */
    @Override
    protected void loadResources() {
        showResources();
    }
}
