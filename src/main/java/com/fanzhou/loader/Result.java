package com.fanzhou.loader;

/**
 * What a request gave: the raw body, status 1 for success, the message and the parsed data.
 */
public class Result {
    private String rawData;
    /**
     * 1 means success; 0, the default, is what a result nobody set reports.
     */
    private int status;
    private String message;
    /**
     * Left null unless set; its type depends on whoever parsed the body.
     */
    private Object data;

    public String getRawData() {
        return rawData;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
