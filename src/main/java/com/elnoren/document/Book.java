/*
 * A plain bean for a book, with an ssid number, a title and a protocol string.
 */
package com.elnoren.document;

/**
 * A book on the shelf.
 */
public class Book {

    /**
     * ssid is 0 and both strings are null until they are set; nothing checks the values.
     */
    private long ssid;
    private String title;
    private String bookProtocol;

    public long getSsid() {
        return ssid;
    }

    public void setSsid(long ssid) {
        this.ssid = ssid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBookProtocol() {
        return bookProtocol;
    }

    public void setBookProtocol(String bookProtocol) {
        this.bookProtocol = bookProtocol;
    }
}
