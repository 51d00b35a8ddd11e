/*
 * Holds a page's url and title; it is read-only, with getters but no setters.
 */
package com.elnoren.mobile.note.bean;

/**
 * A micro course's page.
 */
public class MicroCourse {
    private String url;
    private String title;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
