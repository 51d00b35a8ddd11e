/*
 * An id and display name that can travel in an Intent or Bundle as a Parcelable. writeToParcel and
 * the Parcel constructor must handle the fields in the same order, id then name, or the values
 * land in the wrong fields.
 */
package com.elnoren.mobile.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A chat conversation.
 */
public class ConversationInfo implements Parcelable {
    private String id;
    private String name;

    public ConversationInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    protected ConversationInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild instances from a parcel.
     */
    public static final Creator<ConversationInfo> CREATOR = new Creator<ConversationInfo>() {
        @Override
        public ConversationInfo createFromParcel(Parcel in) {
            return new ConversationInfo(in);
        }

        @Override
        public ConversationInfo[] newArray(int size) {
            return new ConversationInfo[size];
        }
    };
}
