package com.elnoren.mobile.notify;

import com.elnoren.mobile.http.progress.ProgressListener;

class DownloadTask2$1 implements ProgressListener {
    final DownloadTask2 task;

    DownloadTask2$1(DownloadTask2 task) {
        super();
        this.task = task;
    }

    // Publishes the progress as a percentage of the total size.
    @Override
    public void onProgress(long progress) {
        task.publishProgress(new Integer[]{(int) ((float) progress / task.totalSize * 100.0F)});
    }
}
