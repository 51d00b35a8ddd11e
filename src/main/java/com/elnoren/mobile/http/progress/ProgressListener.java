package com.elnoren.mobile.http.progress;

/**
 * Told how many bytes of a body have gone through so far.
 */
public interface ProgressListener {
    /**
     * progress is a running byte count, not a percentage.
     */
    void onProgress(long progress);
}
