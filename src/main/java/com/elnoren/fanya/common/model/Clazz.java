/*
 * A Parcelable class record that carries its Course with it, so both can travel together in an
 * Intent or Bundle.
 */
package com.elnoren.fanya.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A class of a course.
 */
public class Clazz implements Parcelable {
    public String id;
    public String name;
    public int comeFrom;
    public String knowledgeId;
    public Course course;

    public Clazz() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing the order on
     * either side shifts every value after it.
     */
    protected Clazz(Parcel in) {
        id = in.readString();
        name = in.readString();
        comeFrom = in.readInt();
        knowledgeId = in.readString();
        // Course's class loader lets the nested object be rebuilt, and a null course written by
        // writeParcelable reads back as null.
        course = in.readParcelable(Course.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(comeFrom);
        dest.writeString(knowledgeId);
        dest.writeParcelable(course, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by the name CREATOR when unparcelling; newArray only allocates the
     * array.
     */
    public static final Creator<Clazz> CREATOR = new Creator<Clazz>() {
        @Override
        public Clazz createFromParcel(Parcel in) {
            return new Clazz(in);
        }

        @Override
        public Clazz[] newArray(int size) {
            return new Clazz[size];
        }
    };
}
