package com.elnoren.download;

import android.content.Context;

import com.elnoren.download.entity.DownloadFileInfo;

/**
 * Keeps the source URL of each download, by download id.
 */
public class DownloadFileManager {

    private static final String PREFS = "download_files";

    public static DownloadFileInfo getDownloadFileInfo(Context context, String id) {
        DownloadFileInfo info = new DownloadFileInfo();
        // An unknown id gives a DownloadFileInfo whose url is null, never a null result.
        info.setUrl(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(id, null));
        return info;
    }
}
