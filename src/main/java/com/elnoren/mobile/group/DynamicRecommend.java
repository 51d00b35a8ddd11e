/*
 * A Parcelable recommendation carrying only a title. writeString and readString round-trip a null
 * title as null.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The recommendation banner at the top of the dynamic feed.
 */
public class DynamicRecommend implements Parcelable {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
    }

    public DynamicRecommend() {
    }

    /**
     * Reads the single string that writeToParcel wrote.
     */
    protected DynamicRecommend(Parcel in) {
        title = in.readString();
    }

    /**
     * The framework finds this field by name when unparcelling; newArray builds typed arrays.
     */
    public static final Creator<DynamicRecommend> CREATOR = new Creator<DynamicRecommend>() {
        public DynamicRecommend createFromParcel(Parcel source) {
            return new DynamicRecommend(source);
        }

        public DynamicRecommend[] newArray(int size) {
            return new DynamicRecommend[size];
        }
    };
}
