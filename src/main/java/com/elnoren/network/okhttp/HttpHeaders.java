/*
 * A fixed set of headers taken from a map; a HeaderProvider returns one for each request, and
 * NetworkClient copies it onto the outgoing request.
 */
package com.elnoren.network.okhttp;

import java.util.Map;

import okhttp3.Request;

public class HttpHeaders {

    private final Map<String, String> headers;

    public HttpHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    /** Sets each header that has a value. */
    public void applyTo(Request.Builder builder) {
        // The map is used as it was passed in; entries with null values are skipped, and header()
        // replaces any earlier value with the same name.
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (header.getValue() != null) {
                builder.header(header.getKey(), header.getValue());
            }
        }
    }
}
