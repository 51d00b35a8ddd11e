/*
 * An eagerly created singleton that only stores an EmailDelegate; setDelegate replaces any earlier
 * one.
 */
package com.elnoren.email.manager;

public class EmailSyncManager {

    private static final EmailSyncManager instance = new EmailSyncManager();

    private EmailDelegate delegate;

    public static EmailSyncManager getInstance() {
        return instance;
    }

    public void setDelegate(EmailDelegate delegate) {
        this.delegate = delegate;
    }
}
