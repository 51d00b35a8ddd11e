/*
 * Parcelable with no fields. Writing it stores nothing and reading it consumes nothing, so every
 * copy is an empty object. CREATOR is the static field Android needs to rebuild it from a Parcel.
 */
package com.elnoren.mobile.clouddisk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How a cloud-disk folder is shared.
 */
public class FolderShare implements Parcelable {

    public FolderShare() {
    }

    protected FolderShare(Parcel in) {
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<FolderShare> CREATOR = new Creator<FolderShare>() {
        @Override
        public FolderShare createFromParcel(Parcel in) {
            return new FolderShare(in);
        }

        @Override
        public FolderShare[] newArray(int size) {
            return new FolderShare[size];
        }
    };
}
