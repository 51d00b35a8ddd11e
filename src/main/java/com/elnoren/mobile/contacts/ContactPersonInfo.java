package com.elnoren.mobile.contacts;

/**
 * A person of the contacts.
 */
public class ContactPersonInfo {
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
