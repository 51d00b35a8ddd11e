/*
 * Implements the reader library's HttpHandler and declares no members itself.
 */
package com.elnoren.mobile.reader;

import com.elnoren.reader.HttpHandler;

public class ReaderHttpHandler implements HttpHandler {
}
