package com.elnoren.mobile.bookmark;

/**
 * The extra facts of a local bookmark, kept as JSON: the course's author and cover.
 */
public class LocalBookmarkJson {
    /**
     * Only setters: the fields are read through the JSON form.
     */
    private String author;
    private String cover;

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
