/*
 * Read-only department record holding an id and a display name.
 */
package com.elnoren.mobile.contacts;

/**
 * A department of the contacts.
 */
public class ContactsDepartmentInfo {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
