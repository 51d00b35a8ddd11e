package com.elnoren.mobile.forward;

import com.elnoren.mobile.group.widget.UserForwordInfo;

import java.io.Serializable;

/**
 * What is forwarded: its type (20 is a personal card) and the item itself.
 */
public class SourceData implements Serializable {
    /**
     * 20 marks a personal card. The sender reads userForwordInfo whatever the type is.
     */
    private int sourceType;
    /**
     * This must stay Serializable so the whole SourceData can go into an intent extra.
     */
    private UserForwordInfo userForwordInfo;

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public UserForwordInfo getUserForwordInfo() {
        return userForwordInfo;
    }

    public void setUserForwordInfo(UserForwordInfo userForwordInfo) {
        this.userForwordInfo = userForwordInfo;
    }
}
