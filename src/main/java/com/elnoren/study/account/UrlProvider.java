package com.elnoren.study.account;

/**
 * Gives AccountManager the version the app was first launched with; getUrl() is the name
 * AccountManager asks it by.
 */
public interface UrlProvider {

    String get();

    /**
     * Implementers need only supply get(); getUrl() just forwards to it.
     */
    default String getUrl() {
        return get();
    }
}
