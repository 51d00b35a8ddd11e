package com.elnoren.reader;

/**
 * Sends the reader's HTTP requests.
 */
public interface HttpHandler {
}
