/*
 * Read-only holder that Gson fills from the content of a cataid 100000018 resource, per
 * ResourceConverter.
 */
package com.elnoren.mobile.resource;

/**
 * A region's page.
 */
public class Region {
    private int toolbarType;
    private String appUrl;
    private String name;

    public int getToolbarType() {
        return toolbarType;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getName() {
        return name;
    }
}
