/*
 * Holds a notebook's cid and name; NoteBookDao fills only the cid.
 */
package com.elnoren.mobile.note;

/**
 * A notebook of the user's notes.
 */
public class NoteBook {
    private String cid;
    private String name;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
