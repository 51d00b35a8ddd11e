package com.fanzhou.util;

import android.os.Environment;

import java.io.File;

/**
 * Where a downloaded image is kept: one file per URL under the images folder.
 */
public class ImagePathUtil {

    public static String getLocalPath(String url) {
        File dir = new File(Environment.getExternalStorageDirectory(), "elnoren/xieyionline/images");
        // String.valueOf turns a null url into "null". Different urls can share a hash and so a
        // file.
        return new File(dir, Integer.toHexString(String.valueOf(url).hashCode())).getAbsolutePath();
    }
}
