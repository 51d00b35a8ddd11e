package com.elnoren.mobile.resource;

/**
 * A saved web address: opened in the common viewer when toolbarType is 2.
 */
public class ResWeb {
    /**
     * There are no setters. Gson fills these when ResourceConverter.parseWebContent reads a
     * resource's content.
     */
    private int toolbarType;
    private String resUrl;
    private String resTitle;

    public int getToolbarType() {
        return toolbarType;
    }

    public String getResUrl() {
        return resUrl;
    }

    public String getResTitle() {
        return resTitle;
    }
}
