/*
 * Holds a process-wide, mutable selected tag id that starts at 0.
 */
package com.elnoren.mobile.fanya.ui;

public class CourseTagFilter {
    public static int selectedTagId;
}
