/*
 * Base for upload listeners: a DefaultObserver whose Rx callbacks do nothing. Results arrive
 * instead through the abstract onProgress, onSuccess and onFailure hooks, and notifyProgress
 * simply forwards to onProgress.
 */
package com.elnoren.mobile.clouddisk.upload;

public abstract class ProgressObserver<T> extends io.reactivex.observers.DefaultObserver<T> {

    public void notifyProgress(long bytesWritten, long totalBytes) {
        onProgress(bytesWritten, totalBytes);
    }

    public abstract void onProgress(long bytesWritten, long totalBytes);

    @Override
    public void onNext(T t) {

    }

    public abstract void onSuccess(T t);

    public abstract void onFailure(Throwable e);

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable e) {

    }
}
