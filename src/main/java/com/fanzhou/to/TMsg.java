package com.fanzhou.to;

/**
 * Server answer: result 1 is success, msg carries the payload, errorMsg the reason of a failure.
 */
public class TMsg<T> {
    /**
     * 0 until set, so an unfilled TMsg counts as failure.
     */
    private int result;
    /**
     * The payload sits in msg here, not in data as in TData.
     */
    private T msg;
    private String errorMsg;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public T getMsg() {
        return msg;
    }

    public void setMsg(T msg) {
        this.msg = msg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
