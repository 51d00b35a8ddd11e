package com.fanzhou.document;

/**
 * One way to get a book: its epub link or its download link.
 */
public class BookDetailUrlInfo {

    /**
     * Gson reads the lower-case keys epuburl and downurl by these field names.
     */
    private String epuburl;
    private String downurl;

    public String getEpuburl() {
        return epuburl;
    }

    public void setEpuburl(String epuburl) {
        this.epuburl = epuburl;
    }

    public String getDownurl() {
        return downurl;
    }

    public void setDownurl(String downurl) {
        this.downurl = downurl;
    }
}
