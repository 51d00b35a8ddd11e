/*
 * Holds one note's data as plain fields with getters and setters, and defines how notes are
 * compared and ordered. equals compares the ids, the text, the attachment strings, relationId and
 * the version, status, top, type and sort values. It leaves out the two times, the parsed
 * attachment list, tempAttachment and imgs. hashCode uses only cid, which stays consistent because
 * equal notes share a cid. compareTo puts a higher top first and, among notes with equal top, the
 * later updateTime first.
 */
package com.elnoren.mobile.note;

import com.elnoren.mobile.group.Attachment;

import java.util.List;
import java.util.Objects;

/**
 * One note. Two notes are equal when everything but their times is the same; the natural order
 * puts stuck notes first, then the latest edited.
 */
public class Note implements Comparable<Note> {
    private String cid;
    private String notebookCid;
    private String title;
    private String content;
    /**
     * String form of the attachments; equals compares this string, not the list in attachment.
     */
    private String attachments;
    /**
     * String form of tempAttachment; equals compares this string, not the object.
     */
    private String tempAttachment_str;
    private String relationId;
    private long createTime;
    private long updateTime;
    private int version;
    private int editStatus;
    private int top;
    private int type;
    private double sort;
    /**
     * Parsed attachments; neither equals nor hashCode looks at them.
     */
    private List<Attachment> attachment;
    private Attachment tempAttachment;
    private List<NoteImage> imgs;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getNotebookCid() {
        return notebookCid;
    }

    public void setNotebookCid(String notebookCid) {
        this.notebookCid = notebookCid;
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

    public String getAttachments() {
        return attachments;
    }

    public void setAttachments(String attachments) {
        this.attachments = attachments;
    }

    public String getTempAttachment_str() {
        return tempAttachment_str;
    }

    public void setTempAttachment_str(String tempAttachment_str) {
        this.tempAttachment_str = tempAttachment_str;
    }

    public String getRelationId() {
        return relationId;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getEditStatus() {
        return editStatus;
    }

    public void setEditStatus(int editStatus) {
        this.editStatus = editStatus;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getSort() {
        return sort;
    }

    public void setSort(double sort) {
        this.sort = sort;
    }

    public List<Attachment> getAttachment() {
        return attachment;
    }

    public void setAttachment(List<Attachment> attachment) {
        this.attachment = attachment;
    }

    public Attachment getTempAttachment() {
        return tempAttachment;
    }

    public void setTempAttachment(Attachment tempAttachment) {
        this.tempAttachment = tempAttachment;
    }

    public List<NoteImage> getImgs() {
        return imgs;
    }

    public void setImgs(List<NoteImage> imgs) {
        this.imgs = imgs;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null, so equals(null) is false.
        if (!(o instanceof Note)) {
            return false;
        }
        Note n = (Note) o;
        // A change to any of these fields changes equality, while a note that only got a new
        // createTime or updateTime still equals its old copy.
        return Objects.equals(cid, n.cid) && Objects.equals(notebookCid, n.notebookCid)
                && Objects.equals(title, n.title) && Objects.equals(content, n.content)
                && Objects.equals(attachments, n.attachments)
                && Objects.equals(tempAttachment_str, n.tempAttachment_str)
                && Objects.equals(relationId, n.relationId) && version == n.version
                && editStatus == n.editStatus && top == n.top && type == n.type && sort == n.sort;
    }

    @Override
    public int hashCode() {
        // Only cid is hashed, so notes that share a cid land in the same bucket, and hash-based
        // lookups rely on equals for the remaining fields.
        return Objects.hashCode(cid);
    }

    @Override
    public int compareTo(Note another) {
        if (top != another.top) {
            // Example: this.top 1 against another.top 0 gives -1, so this note comes first.
            return another.top - top;
        }
        // The arguments are reversed to put the newest first: this.updateTime 200 against 100
        // gives -1. Notes with equal top and updateTime compare as 0 even when equals tells them
        // apart.
        return Long.compare(another.updateTime, updateTime);
    }
}
