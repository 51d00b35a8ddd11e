/*
 * Shared mutable statics filled in by the app. Nothing here sets or checks them, so each reads
 * null, or false for the flags, until it is assigned. Any reader sees whatever was last assigned.
 */
package com.elnoren.util;

import android.net.Uri;

import java.io.File;

/**
 * 应用的目录、包名、组件类名和数据 Uri，由应用启动时设置。
 */
public class PathUtils {
    /**
     * A File, unlike usersDir, which is a plain path string.
     */
    public static File rootDir;
    public static String usersDir;
    public static String reviewUploadUrl;
    public static String userAgent;
    public static String readerUserAgent;
    public static String packageName;
    public static String daoAuthority;
    /**
     * Component classes are kept as name strings, not Class objects, so the compiler does not
     * check them.
     */
    public static String readerActivityClsName;
    public static String pathRequestActivityClsName;
    public static String bookShelfActivityClsName;
    public static String httpServiceClsName;
    public static String downloadServiceClsName;
    public static String uploadServiceClsName;
    public static String startActivityClsName;
    public static String rssDownloadServiceClsName;
    public static Uri booksUri;
    public static Uri bookUri;
    public static Uri bookPathUri;
    public static Uri bookMd5Uri;
    public static Uri shelfSimpleBooksUri;
    public static Uri shelfSimpleBookUri;
    public static Uri shelfBooksUri;
    public static Uri shelfBookUri;
    public static boolean filterApplyCount;
    public static boolean legacyMode;
    public static boolean newShelfEnabled;
    /** The bookshelf's home folder. */
    public static File homeFolder;
    /** Credentials of the OPDS catalogue a book is fetched from. */
    public static String userName;
    public static String password;
}
