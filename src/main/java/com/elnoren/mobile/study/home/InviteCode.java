/*
 * Carries one record of ten plain fields with getters and setters, and lets Android pass it
 * between components through a Parcel. The Parcel constructor and writeToParcel move the same
 * fields in the same order, so a record written by one is read back unchanged by the other.
 * CREATOR is the entry point Android uses to rebuild single instances and arrays.
 */
package com.elnoren.mobile.study.home;

import android.os.Parcel;
import android.os.Parcelable;

public class InviteCode implements Parcelable{
    private int canDel;
    private String displayname;
    private String dwcode;
    private int dwtype;
    private int hometype;
    private int id;
    private int isActive;
    private int isshowcode;
    private int sort;
    private String weburl;


    /**
     * Reads fields in exactly the order writeToParcel writes them: three strings among seven ints.
     * Adding, removing or reordering a field here without the same change there shifts every later
     * read onto the wrong value.
     */
    protected InviteCode(Parcel in) {
        canDel = in.readInt();
        displayname = in.readString();
        dwcode = in.readString();
        dwtype = in.readInt();
        hometype = in.readInt();
        id = in.readInt();
        isActive = in.readInt();
        isshowcode = in.readInt();
        sort = in.readInt();
        weburl = in.readString();
    }

    /**
     * flags goes unused because nothing nested is written; a null string is written as null and
     * reads back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(canDel);
        dest.writeString(displayname);
        dest.writeString(dwcode);
        dest.writeInt(dwtype);
        dest.writeInt(hometype);
        dest.writeInt(id);
        dest.writeInt(isActive);
        dest.writeInt(isshowcode);
        dest.writeInt(sort);
        dest.writeString(weburl);
    }

    /**
     * Zero declares that the flattened form holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by the Parcelable contract: Android looks up this static field by name to rebuild
     * instances, so its name and modifiers must stay as they are.
     */
    public static final Creator<InviteCode> CREATOR = new Creator<InviteCode>() {
        @Override
        public InviteCode createFromParcel(Parcel in) {
            return new InviteCode(in);
        }

        @Override
        public InviteCode[] newArray(int size) {
            return new InviteCode[size];
        }
    };

    public int getCanDel() {
        return canDel;
    }

    public void setCanDel(int canDel) {
        this.canDel = canDel;
    }

    public String getDisplayname() {
        return displayname;
    }

    public void setDisplayname(String displayname) {
        this.displayname = displayname;
    }

    public String getDwcode() {
        return dwcode;
    }

    public void setDwcode(String dwcode) {
        this.dwcode = dwcode;
    }

    public int getDwtype() {
        return dwtype;
    }

    public void setDwtype(int dwtype) {
        this.dwtype = dwtype;
    }

    public int getHometype() {
        return hometype;
    }

    public void setHometype(int hometype) {
        this.hometype = hometype;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsActive() {
        return isActive;
    }

    public void setIsActive(int isActive) {
        this.isActive = isActive;
    }

    public int getIsshowcode() {
        return isshowcode;
    }

    public void setIsshowcode(int isshowcode) {
        this.isshowcode = isshowcode;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getWeburl() {
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }
}
