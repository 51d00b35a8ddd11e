/*
 * A Serializable holder of an audio channel's dxid and name, which are set only through setters.
 */
package com.elnoren.video.document;

import java.io.Serializable;

/**
 * An audio channel.
 */
public class AudioChannelInfo implements Serializable {
    private String dxid;
    private String name;

    public void setDxid(String dxid) {
        this.dxid = dxid;
    }

    public void setName(String name) {
        this.name = name;
    }
}
