/*
 * Gets the outcome of one asynchronous request: either a result or an error.
 */
package com.elnoren.network.callback;

public interface ResultCallback<T> {

    void onResult(T result);

    void onError(Throwable error);
}
