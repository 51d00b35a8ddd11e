/*
 * A Parcelable course record holding an id, a name and an int isMirror flag.
 */
package com.elnoren.fanya.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A course; isMirror 1 means its APIs are on the unit's mirror hosts.
 */
public class Course implements Parcelable {
    public String id;
    public String name;
    public int isMirror;

    public Course() {
    }

    /**
     * The same order as writeToParcel: id, name, then isMirror; both sides must change together.
     */
    protected Course(Parcel in) {
        id = in.readString();
        name = in.readString();
        isMirror = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(isMirror);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks this field up by the name CREATOR to rebuild a Course from a Parcel.
     */
    public static final Creator<Course> CREATOR = new Creator<Course>() {
        @Override
        public Course createFromParcel(Parcel in) {
            return new Course(in);
        }

        @Override
        public Course[] newArray(int size) {
            return new Course[size];
        }
    };
}
