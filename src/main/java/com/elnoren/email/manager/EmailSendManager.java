/*
 * An eagerly created singleton that only stores an EmailDelegate; setDelegate replaces any earlier
 * one.
 */
package com.elnoren.email.manager;

public class EmailSendManager {

    private static final EmailSendManager instance = new EmailSendManager();

    private EmailDelegate delegate;

    public static EmailSendManager getInstance() {
        return instance;
    }

    public void setDelegate(EmailDelegate delegate) {
        this.delegate = delegate;
    }
}
