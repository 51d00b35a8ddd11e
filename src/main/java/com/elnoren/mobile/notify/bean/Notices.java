/*
 * Carries one page of notices plus the total count as a Parcelable; each notice on the page is
 * written and read through NoticeInfo's own parceling.
 */
package com.elnoren.mobile.notify.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.notify.NoticeInfo;

import java.util.List;

/**
 * One page of notices and the number of notices in all.
 */
public class Notices implements Parcelable {
    /**
     * The total over all notices; the size of list is only this page's share.
     */
    private int allCount;
    private List<NoticeInfo> list;

    public int getAllCount() {
        return allCount;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public List<NoticeInfo> getList() {
        return list;
    }

    public void setList(List<NoticeInfo> list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(allCount);
        // A null list is written as -1 and comes back as null; each element brings its replies
        // along.
        dest.writeTypedList(list);
    }

    public Notices() {
    }

    protected Notices(Parcel in) {
        allCount = in.readInt();
        // Must read in the order written: the count first, then the list.
        list = in.createTypedArrayList(NoticeInfo.CREATOR);
    }

    public static final Creator<Notices> CREATOR = new Creator<Notices>() {
        public Notices createFromParcel(Parcel source) {
            return new Notices(source);
        }

        public Notices[] newArray(int size) {
            return new Notices[size];
        }
    };
}
