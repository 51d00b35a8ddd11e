/*
 * A Parcelable feed post holding type, title and content. writeToParcel and the Parcel constructor
 * must handle the fields in the same order, an int and then two strings, or the values read back
 * shift into the wrong fields. content has no setter, so outside this class it is set only by
 * unparcelling.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One post of the dynamic feed: type 1 topic, 2 note, 3 subject, 4 chapter.
 */
public class DynamicDataInfo implements Parcelable {
    private int type;
    private String title;
    private String content;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(content);
    }

    public DynamicDataInfo() {
    }

    /**
     * The read order here mirrors writeToParcel exactly.
     */
    protected DynamicDataInfo(Parcel in) {
        type = in.readInt();
        title = in.readString();
        content = in.readString();
    }

    /**
     * The framework looks up this public static CREATOR by name to rebuild instances; newArray
     * supplies typed arrays.
     */
    public static final Creator<DynamicDataInfo> CREATOR = new Creator<DynamicDataInfo>() {
        public DynamicDataInfo createFromParcel(Parcel source) {
            return new DynamicDataInfo(source);
        }

        public DynamicDataInfo[] newArray(int size) {
            return new DynamicDataInfo[size];
        }
    };
}
