/*
 * Records, as plain values, what was found and done to the WebView cookie file and its journal
 * during a reset. It notes whether each existed, whether the file could be read or written,
 * whether each was deleted, and when this happened. Values go in only through setters, and this
 * class has no getters.
 */
package com.elnoren.study.account.old;

/**
 * What happened to the WebView cookie files when old account data was cleared.
 */
public class CookieResetInfo {

    /**
     * Each flag stays false unless its setter is called, so false can also mean "not checked".
     */
    private boolean cookiesExist;
    private boolean cookiesCanRead;
    private boolean cookiesCanWrite;
    private boolean cookiesJournalExist;
    private boolean cookiesDeleted;
    private boolean cookiesJournalDeleted;
    private long time;
    private String date;

    public void setCookiesExist(boolean cookiesExist) {
        this.cookiesExist = cookiesExist;
    }

    public void setCookiesCanRead(boolean cookiesCanRead) {
        this.cookiesCanRead = cookiesCanRead;
    }

    public void setCookiesCanWrite(boolean cookiesCanWrite) {
        this.cookiesCanWrite = cookiesCanWrite;
    }

    public void setCookiesJournalExist(boolean cookiesJournalExist) {
        this.cookiesJournalExist = cookiesJournalExist;
    }

    public void setCookiesDeleted(boolean cookiesDeleted) {
        this.cookiesDeleted = cookiesDeleted;
    }

    public void setCookiesJournalDeleted(boolean cookiesJournalDeleted) {
        this.cookiesJournalDeleted = cookiesJournalDeleted;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
