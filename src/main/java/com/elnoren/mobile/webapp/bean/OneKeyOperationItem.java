/*
 * Wraps a type string and a Parcelable payload so both can travel in one Parcel. writeToParcel and
 * the Parcel constructor both keep the order of type first, then data.
 */
package com.elnoren.mobile.webapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A one-key operation a page asks for: its type and what it works on.
 */
public class OneKeyOperationItem<T extends Parcelable> implements Parcelable {
    private String type;
    private T data;

    protected OneKeyOperationItem(Parcel in) {
        type = in.readString();
        // The payload is rebuilt with this class's class loader, which must be able to load
        // whatever class was written.
        data = in.readParcelable(getClass().getClassLoader());
    }

    public String getType() {
        return type;
    }

    public T getData() {
        return data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeParcelable(data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Raw type: T is not known when reading, so readParcelable returns whatever Parcelable class
     * was written.
     */
    public static final Creator<OneKeyOperationItem> CREATOR = new Creator<OneKeyOperationItem>() {
        @Override
        public OneKeyOperationItem createFromParcel(Parcel in) {
            return new OneKeyOperationItem(in);
        }

        @Override
        public OneKeyOperationItem[] newArray(int size) {
            return new OneKeyOperationItem[size];
        }
    };
}
