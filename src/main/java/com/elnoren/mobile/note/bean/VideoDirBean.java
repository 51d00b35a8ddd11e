/*
 * Pairs a directory with its video files, both fixed by the constructor; the list is stored as
 * passed, so later changes to it show here.
 */
package com.elnoren.mobile.note.bean;

import java.io.File;
import java.util.List;

/**
 * A directory holding videos, and its video files.
 */
public class VideoDirBean {
    private File dir;
    private List<File> videoList;

    public VideoDirBean(File dir, List<File> videoList) {
        this.dir = dir;
        this.videoList = videoList;
    }

    public File getDir() {
        return dir;
    }

    public List<File> getVideoList() {
        return videoList;
    }
}
