/*
 * Carries a group name across a Parcel: writeToParcel stores the single string, and CREATOR
 * rebuilds an item from it through the protected constructor.
 */
package com.elnoren.mobile.group.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The group a one-key operation creates.
 */
public class OneKeyOptCreateGroupItem implements Parcelable {
    private String name;

    /**
     * Reads the fields in the order writeToParcel writes them; with one field that is just name,
     * which may come back null.
     */
    protected OneKeyOptCreateGroupItem(Parcel in) {
        name = in.readString();
    }

    public String getName() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OneKeyOptCreateGroupItem> CREATOR = new Creator<OneKeyOptCreateGroupItem>() {
        @Override
        public OneKeyOptCreateGroupItem createFromParcel(Parcel in) {
            return new OneKeyOptCreateGroupItem(in);
        }

        @Override
        public OneKeyOptCreateGroupItem[] newArray(int size) {
            return new OneKeyOptCreateGroupItem[size];
        }
    };
}
