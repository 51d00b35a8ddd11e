package com.elnoren.mobile.rss;

/**
 * A subscribed channel: newspaper, RSS, video series or audio.
 */
public class RssChannelInfo {
    /**
     * Nothing in this class sets uuid or channel.
     */
    private String uuid;
    private String channel;

    public String getUuid() {
        return uuid;
    }

    public String getChannel() {
        return channel;
    }
}
