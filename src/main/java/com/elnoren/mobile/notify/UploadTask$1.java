package com.elnoren.mobile.notify;

import com.elnoren.mobile.http.progress.ProgressListener;

class UploadTask$1 implements ProgressListener {
    final UploadTask task;

    UploadTask$1(UploadTask task) {
        super();
        this.task = task;
    }

    // Publishes the progress as a percentage of the total size.
    @Override
    public void onProgress(long progress) {
        task.publishProgress(new Integer[]{(int) ((float) progress / task.totalSize * 100.0F)});
    }
}
