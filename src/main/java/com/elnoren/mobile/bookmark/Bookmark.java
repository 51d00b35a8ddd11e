/*
 * Plain holder for one bookmark row. BookmarkDao writes each field to the column of the same name
 * in snake case and reads it back the same way. id is the table's primary key, puid decides which
 * user's list the bookmark appears in, and insertTime orders that list newest first.
 * BookMarkActivity shows chapterName and courseName as the two lines of a row and opens chapterUrl
 * when the row is tapped.
 */
package com.elnoren.mobile.bookmark;

/**
 * A chapter of a downloaded course that the user bookmarked, kept on the device.
 */
public class Bookmark {
    /**
     * Primary key in local_bookmark, so inserting a second bookmark with the same id fails.
     */
    private String id;
    private String courseId;
    private String courseName;
    private String chapterId;
    private String chapterName;
    private String content;
    /**
     * Stored as an INTEGER; getAll sorts on it in descending order.
     */
    private long insertTime;
    /**
     * getAll returns only the bookmarks whose puid equals the one asked for.
     */
    private String puid;
    private String jsonInfo;
    private String specialUrl;
    private String chapterUrl;
    private int type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public String getJsonInfo() {
        return jsonInfo;
    }

    public void setJsonInfo(String jsonInfo) {
        this.jsonInfo = jsonInfo;
    }

    public String getSpecialUrl() {
        return specialUrl;
    }

    public void setSpecialUrl(String specialUrl) {
        this.specialUrl = specialUrl;
    }

    public String getChapterUrl() {
        return chapterUrl;
    }

    public void setChapterUrl(String chapterUrl) {
        this.chapterUrl = chapterUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
