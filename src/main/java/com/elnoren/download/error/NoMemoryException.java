package com.elnoren.download.error;

import java.io.IOException;

/**
 * Thrown when the storage has no room left for a download.
 */
public class NoMemoryException extends IOException {

    /**
     * It extends IOException, so existing IOException handlers also catch it.
     */
    public NoMemoryException(String message) {
        super(message);
    }
}
