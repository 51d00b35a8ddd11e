/*
 * A single process-wide chapter id; reset sets it back to null.
 */
package com.elnoren.fanya.aphone.ui.chapter;

/**
 * 当前打开的课程章节
 */
public class ChapterStateHolder {

    public static String chapterId;

    public static void reset() {
        chapterId = null;
    }
}
