package com.fanzhou.to;

/**
 * Server answer: result 1 is success, data carries the payload, errorMsg the reason of a failure.
 */
public class TData<T> {
    /**
     * 0 by default, so an answer without a result field, or a blank TData, reads as failure.
     */
    private int result;
    private T data;
    private String errorMsg;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
