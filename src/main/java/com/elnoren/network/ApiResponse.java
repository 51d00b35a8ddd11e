package com.elnoren.network;

/**
 * The outcome of one request: the HTTP code and the parsed body, or the error.
 */
public class ApiResponse<T> {

    public final int code;
    public final T body;
    public final Throwable error;

    ApiResponse(int code, T body, Throwable error) {
        this.code = code;
        this.body = body;
        this.error = error;
    }

    /**
     * Success is judged by error alone; code is not checked.
     */
    public boolean isSuccessful() {
        return error == null;
    }
}
