/*
 * Holds a notebook's cid, display name and note count, and can be written to a Parcel so lists of
 * them can be passed between components.
 */
package com.elnoren.mobile.note;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A shared notebook with the number of notes in it.
 */
public class ShareNoteBook implements Parcelable {
    private String cid;
    private String name;
    /**
     * Number of notes; MyNoteListActivity lists only notebooks where this is above zero.
     */
    private int count;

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
        // Writes cid, name, then count as an int; ShareNoteBook(Parcel) must read them in this
        // same order and use readInt for the count.
        dest.writeString(cid);
        dest.writeString(name);
        dest.writeInt(count);
    }

    public ShareNoteBook() {
    }

    protected ShareNoteBook(Parcel in) {
        cid = in.readString();
        name = in.readString();
        count = in.readInt();
    }

    /**
     * Required by Parcelable: createFromParcel delegates to the Parcel constructor, and newArray
     * allocates an array of nulls.
     */
    public static final Creator<ShareNoteBook> CREATOR = new Creator<ShareNoteBook>() {
        public ShareNoteBook createFromParcel(Parcel source) {
            return new ShareNoteBook(source);
        }

        public ShareNoteBook[] newArray(int size) {
            return new ShareNoteBook[size];
        }
    };
}
