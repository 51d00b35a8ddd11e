package com.elnoren.mobile.notify;

import com.elnoren.mobile.http.progress.ProgressListener;

class UploadProgressListener implements ProgressListener {
    final UploadTask task;

    UploadProgressListener(UploadTask task) {
        super();
        this.task = task;
    }

    // Publishes the progress as a percentage of the total size.
    @Override
    public void onProgress(long progress) {
        // Dividing as float keeps the fraction: 4096 of 16384 bytes gives 25, not integer
        // division's 0.
        task.publishProgress(new Integer[]{(int) ((float) progress / task.totalSize * 100.0F)});
    }
}
