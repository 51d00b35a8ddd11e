package com.elnoren.mobile.group;

/**
 * An image of a group: litimg is the thumbnail url.
 */
public class GroupImage {
    /**
     * There is no setter, so only reflection, such as a JSON parser matching the name litimg, can
     * fill this.
     */
    private String litimg;

    public String getLitimg() {
        return litimg;
    }
}
