/*
 * Holds one queued subscription change as a plain bean with a getter and setter for each field.
 * Besides the change itself, it records the user (owner), school id, channel uuid, catalogue id,
 * dxid and book name, so the change can be replayed against the cloud later. It has no logic of
 * its own; whatever fills it decides the values.
 */
package com.elnoren.mobile.rss;

/**
 * One change to the user's subscriptions waiting to be sent to the cloud: action 1 add, 2 remove,
 * 3 move to the top.
 */
public class RssActionHistory {
    /**
     * A long, unlike the other identifiers, which are strings.
     */
    private long id;
    /**
     * This is the field the class comment's codes apply to. type and actionType are separate ints,
     * and this class defines no codes for them.
     */
    private int action;
    private String uuid;
    private int type;
    private String schoolId;
    private String owner;
    private int actionType;
    private String cataId;
    private String dxid;
    private String bookname;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getCataId() {
        return cataId;
    }

    public void setCataId(String cataId) {
        this.cataId = cataId;
    }

    public String getDxid() {
        return dxid;
    }

    public void setDxid(String dxid) {
        this.dxid = dxid;
    }

    public String getBookname() {
        return bookname;
    }

    public void setBookname(String bookname) {
        this.bookname = bookname;
    }
}
