/*
 * Carries a notice folder as a Parcelable: writeToParcel writes id, name and count, and the Parcel
 * constructor reads them back in that same order.
 */
package com.elnoren.mobile.notify.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A folder of notices with the number of notices in it.
 */
public class Folders implements Parcelable {
    private int id;
    private String name;
    private int count;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        // The order must match the reads in Folders(Parcel); swapping name and count here would
        // make the reader meet a string where it expects an int.
        dest.writeInt(count);
    }

    /**
     * Leaves id and count at 0 and name null.
     */
    public Folders() {
    }

    protected Folders(Parcel in) {
        id = in.readInt();
        name = in.readString();
        count = in.readInt();
    }

    /**
     * Android finds this field by its name CREATOR when rebuilding a Folders.
     */
    public static final Creator<Folders> CREATOR = new Creator<Folders>() {
        public Folders createFromParcel(Parcel source) {
            return new Folders(source);
        }

        public Folders[] newArray(int size) {
            return new Folders[size];
        }
    };
}
