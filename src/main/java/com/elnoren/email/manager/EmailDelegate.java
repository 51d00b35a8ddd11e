package com.elnoren.email.manager;

/**
 * What the email managers ask of the app.
 */
public interface EmailDelegate {
}
