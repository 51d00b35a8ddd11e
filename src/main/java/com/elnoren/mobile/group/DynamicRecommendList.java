/*
 * A Parcelable block holding a type code, a title and a list of group names. The Parcel
 * constructor reads the fields in the same order writeToParcel writes them: an int, a string, then
 * a string list.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A block of recommended groups in the dynamic feed; type tells which kind of recommendation.
 */
public class DynamicRecommendList implements Parcelable {
    private int type;
    private String title;
    /**
     * Starts empty, so a new instance never returns null; the getter returns this same list, so
     * callers can change it in place.
     */
    private List<String> groupNames = new ArrayList<>();

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getGroupNames() {
        return groupNames;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(title);
        // If the list were null, createStringArrayList would read it back as null; an empty list
        // comes back empty.
        dest.writeStringList(groupNames);
    }

    public DynamicRecommendList() {
    }

    protected DynamicRecommendList(Parcel in) {
        type = in.readInt();
        title = in.readString();
        // Replaces the field's initial empty list with a freshly built one.
        groupNames = in.createStringArrayList();
    }

    public static final Creator<DynamicRecommendList> CREATOR = new Creator<DynamicRecommendList>() {
        public DynamicRecommendList createFromParcel(Parcel source) {
            return new DynamicRecommendList(source);
        }

        public DynamicRecommendList[] newArray(int size) {
            return new DynamicRecommendList[size];
        }
    };
}
