package com.elnoren.mobile.resource;

/**
 * A notice saved as a resource.
 */
public class ResNotice {
    /**
     * There are no setters. Gson fills the fields from the content of cataid 100000028.
     */
    private String title;
    private int id;

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }
}
