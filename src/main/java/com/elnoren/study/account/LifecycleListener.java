package com.elnoren.study.account;

/**
 * Hears the account state. AccountManager calls onLoggedIn, onLoggingOut (before the account is
 * cleared) and onLoggedOut (after), which run onLogin, onCancel and onLogout.
 */
public interface LifecycleListener {

    void onLogin();

    void onLogout();

    void onCancel();

    /**
     * The defaults only forward, so an implementer may override either the event or its short
     * form.
     */
    default void onLoggedIn() {
        onLogin();
    }

    default void onLoggingOut() {
        onCancel();
    }

    default void onLoggedOut() {
        onLogout();
    }

    /** The current account was edited and saved. */
    default void onAccountUpdated() {
    }
}
