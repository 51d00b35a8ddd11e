package com.elnoren.mobile.group;

/**
 * A reply under a topic or notice.
 */
public class TopicReply {
    /**
     * There are no setters, so only a parser or reflection can fill these fields.
     */
    private String id;
    private String creatorName;
    private String content;

    public String getId() {
        return id;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public String getContent() {
        return content;
    }
}
