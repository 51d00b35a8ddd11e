/*
 * Carries a notice and its replies between components as a Parcelable. writeToParcel and the
 * Parcel constructor write and read the same eight fields in the same order. The reply list goes
 * through CREATOR again, so a reply's own replies are parceled to any depth. A new field has to be
 * added at the same place in both methods, or every later read gets the wrong value.
 */
package com.elnoren.mobile.notify;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A notice: its title and body, who sent it, its praise count, and the notices sent in reply to it.
 */
public class NoticeInfo implements Parcelable {
    private int id;
    private String title;
    private String content;
    private String createrName;
    private long sendTime;
    private int praise_count;
    private int sourceType;
    /**
     * Each reply is itself a NoticeInfo.
     */
    private List<NoticeInfo> reply;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreaterName() {
        return createrName;
    }

    public long getSendTime() {
        return sendTime;
    }

    public int getPraise_count() {
        return praise_count;
    }

    public void setPraise_count(int praise_count) {
        this.praise_count = praise_count;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public List<NoticeInfo> getReply() {
        return reply;
    }

    public void setReply(List<NoticeInfo> reply) {
        this.reply = reply;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(createrName);
        dest.writeLong(sendTime);
        dest.writeInt(praise_count);
        dest.writeInt(sourceType);
        // A null list is written as length -1 and read back as null.
        dest.writeTypedList(reply);
    }

    /**
     * Leaves the numbers at 0 and the strings and the reply list null.
     */
    public NoticeInfo() {
    }

    protected NoticeInfo(Parcel in) {
        id = in.readInt();
        title = in.readString();
        content = in.readString();
        createrName = in.readString();
        sendTime = in.readLong();
        praise_count = in.readInt();
        sourceType = in.readInt();
        // Uses this class's own CREATOR, which makes the read recursive.
        reply = in.createTypedArrayList(CREATOR);
    }

    /**
     * Android looks up this static field by the name CREATOR when unparceling.
     */
    public static final Creator<NoticeInfo> CREATOR = new Creator<NoticeInfo>() {
        public NoticeInfo createFromParcel(Parcel source) {
            return new NoticeInfo(source);
        }

        public NoticeInfo[] newArray(int size) {
            return new NoticeInfo[size];
        }
    };
}
