/*
 * Groups a Notices object, a list of top NoticeInfo entries, one further NoticeInfo and a list of
 * Folders so they can travel together through an Android Parcel. writeToParcel and the Parcel
 * constructor must handle the four fields in the same order, and CREATOR sends unparcelling to
 * that constructor.
 */
package com.elnoren.mobile.notify.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.notify.NoticeInfo;

import java.util.List;

public class TNoticeData implements Parcelable {
    private Notices notices;
    private List<NoticeInfo> topNotices;
    private NoticeInfo mySendNotice;
    private List<Folders> folders;

    public NoticeInfo getMySendNotice() {
        return mySendNotice;
    }

    public void setMySendNotice(NoticeInfo mySendNotice) {
        this.mySendNotice = mySendNotice;
    }

    public void setNotices(Notices notices) {
        this.notices = notices;
    }

    public Notices getNotices() {
        return notices;
    }

    public void setTopNotices(List<NoticeInfo> topNotices) {
        this.topNotices = topNotices;
    }

    public List<NoticeInfo> getTopNotices() {
        return topNotices;
    }

    public void setFolders(List<Folders> folders) {
        this.folders = folders;
    }

    public List<Folders> getFolders() {
        return folders;
    }


    /**
     * Returning 0 declares no special objects, such as file descriptors, in the flattened
     * contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written as notices, topNotices, mySendNotice, folders, and the Parcel constructor
     * reads them in exactly this order. Adding a field means changing both methods at the same
     * position, or every later field is read from the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.notices, flags);
        // A null list is written as a -1 marker, which createTypedArrayList turns back into null
        // rather than an empty list.
        dest.writeTypedList(this.topNotices);
        dest.writeParcelable(this.mySendNotice, flags);
        dest.writeTypedList(this.folders);
    }

    /**
     * Empty constructor for filling an instance through the setters before it is parcelled.
     */
    public TNoticeData() {
    }

    protected TNoticeData(Parcel in) {
        // Passing each class's loader lets the Parcel locate the concrete Parcelable type that
        // writeParcelable recorded.
        this.notices = in.readParcelable(Notices.class.getClassLoader());
        this.topNotices = in.createTypedArrayList(NoticeInfo.CREATOR);
        this.mySendNotice = in.readParcelable(NoticeInfo.class.getClassLoader());
        this.folders = in.createTypedArrayList(Folders.CREATOR);
    }

    public static final Parcelable.Creator<TNoticeData> CREATOR = new Parcelable.Creator<TNoticeData>() {
        public TNoticeData createFromParcel(Parcel source) {
            return new TNoticeData(source);
        }

        public TNoticeData[] newArray(int size) {
            return new TNoticeData[size];
        }
    };
}
