/*
 * Moves two int ids, uid then puid, across a Parcel. Instances are rebuilt through CREATOR and
 * expose only getters.
 */
package com.elnoren.mobile.login;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Whose login info an invite code check asks to show: by uid, else by puid.
 */
public class ValidateCodeParams implements Parcelable {

    private int uid;
    private int puid;

    /**
     * Must read in the order writeToParcel writes, uid then puid, or the two values swap.
     */
    protected ValidateCodeParams(Parcel in) {
        uid = in.readInt();
        puid = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        dest.writeInt(puid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Android rebuild single instances, and arrays of them, from a Parcel.
     */
    public static final Creator<ValidateCodeParams> CREATOR = new Creator<ValidateCodeParams>() {
        @Override
        public ValidateCodeParams createFromParcel(Parcel in) {
            return new ValidateCodeParams(in);
        }

        @Override
        public ValidateCodeParams[] newArray(int size) {
            return new ValidateCodeParams[size];
        }
    };

    public int getUid() {
        return uid;
    }

    public int getPuid() {
        return puid;
    }
}
