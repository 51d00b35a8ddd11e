/*
 * Read-only contact record with uid, name, picture and member type; it is Serializable so it can
 * travel as an Intent extra, as ContactsPersonActivity does with its "contact" result.
 */
package com.elnoren.mobile.contacts;

import java.io.Serializable;

/**
 * A person of the contacts.
 */
public class ContactPersonInfo implements Serializable {
    private String uid;
    private String name;
    private String pic;
    private int memberType;

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public int getMemberType() {
        return memberType;
    }
}
