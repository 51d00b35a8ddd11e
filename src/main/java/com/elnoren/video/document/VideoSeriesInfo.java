/*
 * A Serializable holder of a series' serid and title; it has setters but no getters.
 */
package com.elnoren.video.document;

import java.io.Serializable;

/**
 * A video series.
 */
public class VideoSeriesInfo implements Serializable {
    private String serid;
    private String title;

    public void setSerid(String serid) {
        this.serid = serid;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
