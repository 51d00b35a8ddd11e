package com.elnoren.video;

/**
 * What the video module asks of the app.
 */
public interface VideoDelegate {
}
