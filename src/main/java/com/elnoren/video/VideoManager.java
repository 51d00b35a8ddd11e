/*
 * One eagerly created instance holds the app's VideoDelegate, which is null until setDelegate is
 * called.
 */
package com.elnoren.video;

public class VideoManager {

    private static final VideoManager instance = new VideoManager();

    private VideoDelegate delegate;

    public static VideoManager getInstance() {
        return instance;
    }

    public void setDelegate(VideoDelegate delegate) {
        this.delegate = delegate;
    }
}
