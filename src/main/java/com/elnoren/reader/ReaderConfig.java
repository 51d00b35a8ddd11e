package com.elnoren.reader;

/**
 * What the reader asks of the app.
 */
public interface ReaderConfig {
}
