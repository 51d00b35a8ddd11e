/*
 * A mutable, Serializable feedback record that is filled only through its setters and has no
 * getters. toString lists every field in declaration order and prints null strings as "null".
 */
package com.elnoren.mobile.feedback;

import java.io.Serializable;

/**
 * A feedback message sent to the maker.
 */
public class FeedbackMessage implements Serializable {

    private String content;
    private String info;
    private int sign;
    private int mediaType;
    private int messageType;
    private int state;
    private long time;
    private String owner;
    private String schoolId;

    public void setContent(String content) {
        this.content = content;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setSign(int sign) {
        this.sign = sign;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    @Override
    public String toString() {
        // For example, with content "hi" and the rest left at defaults, this gives
        // "FeedbackMessage{content=hi, info=null, sign=0, mediaType=0, messageType=0, state=0,
        // time=0, owner=null, schoolId=null}".
        return "FeedbackMessage{content=" + content + ", info=" + info + ", sign=" + sign + ", mediaType=" + mediaType
                + ", messageType=" + messageType + ", state=" + state + ", time=" + time + ", owner=" + owner
                + ", schoolId=" + schoolId + "}";
    }
}
