package com.elnoren.mobile.webapp.jsprotocal;

/**
 * Whether course chapters are downloaded one by one (under DownloadPaths.chapterRoot) rather than
 * with their whole course (under DownloadPaths.courseRoot).
 */
public class ChapterResMode {
    /**
     * Static and shared by the whole process; false picks the per-course layout.
     */
    public static boolean singleChapter;
}
