package com.elnoren.mobile.study.model;

/**
 * The study servers' answer: result 1 is success with data, else errorMsg says why.
 */
public class Data<T> {

    private int result;
    private String msg;
    private String errorMsg;
    /**
     * May be null when result is not 1.
     */
    private T data;

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public T getData() {
        return data;
    }
}
