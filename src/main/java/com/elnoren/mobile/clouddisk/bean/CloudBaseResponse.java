package com.elnoren.mobile.clouddisk.bean;

/**
 * What every cloud-disk answer holds: whether it worked and the server's message.
 */
public class CloudBaseResponse {

    /**
     * Defaults to false, so an answer without it counts as not having worked.
     */
    private boolean result;
    private String msg;

    public boolean isResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }
}
