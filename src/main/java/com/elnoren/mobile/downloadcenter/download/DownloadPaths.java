package com.elnoren.mobile.downloadcenter.download;

/**
 * Where downloaded courses and chapters are kept; each path ends with a separator.
 */
public class DownloadPaths {
    /**
     * Empty until set. Callers append names directly, so a set value must end with a separator, as
     * in "/data/course/" + "12".
     */
    public static String courseRoot = "";
    public static String chapterRoot = "";
}
