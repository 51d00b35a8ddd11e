/*
 * Carries a note's cid, title, content and notebook name, and can be written to a Parcel so it can
 * travel in intents and bundles.
 */
package com.elnoren.mobile.note;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A shared note as the server lists it.
 */
public class NoteInfo implements Parcelable {
    private String cid;
    private String title;
    private String content;
    private String notebookName;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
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

    public String getNotebookName() {
        return notebookName;
    }

    public void setNotebookName(String notebookName) {
        this.notebookName = notebookName;
    }

    @Override
    public int describeContents() {
        // 0 because nothing here holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order cid, title, content, notebookName must match the read order in
        // NoteInfo(Parcel); changing one side alone shifts every later field.
        dest.writeString(cid);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(notebookName);
    }

    public NoteInfo() {
    }

    protected NoteInfo(Parcel in) {
        cid = in.readString();
        title = in.readString();
        content = in.readString();
        notebookName = in.readString();
    }

    /**
     * Framework entry point that rebuilds a NoteInfo from a Parcel; newArray only allocates an
     * empty array of the requested size.
     */
    public static final Creator<NoteInfo> CREATOR = new Creator<NoteInfo>() {
        public NoteInfo createFromParcel(Parcel source) {
            return new NoteInfo(source);
        }

        public NoteInfo[] newArray(int size) {
            return new NoteInfo[size];
        }
    };
}
