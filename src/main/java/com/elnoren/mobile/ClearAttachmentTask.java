/*
 * Deletes the attachment cache folder under PathUtils.rootDir on a new background thread, so start
 * returns at once.
 */
package com.elnoren.mobile;

import com.elnoren.bookshelf.imports.FileDeleter;
import com.elnoren.util.PathUtils;

import java.io.File;

/**
 * 后台删除缓存的附件
 */
public class ClearAttachmentTask {

    public void start(Void... params) {
        new Thread() {
            @Override
            public void run() {
                // A missing folder is not an error: listFiles gives null and the delete call has
                // nothing to remove.
                new FileDeleter().delete(new File(PathUtils.rootDir, "attachment"));
            }
        }.start();
    }
}
