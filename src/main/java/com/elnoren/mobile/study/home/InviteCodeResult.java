package com.elnoren.mobile.study.home;

/**
 * The answer to an invite code check. result 0 is a refusal (errorCode and errorMsg say why);
 * 1 to 6 tell the app what to do next with data.
 */
public class InviteCodeResult {

    private int result;
    private int errorCode;
    private String errorMsg;
    private String msg;
    /**
     * Null when the server sent no object as data, because InviteCodeResultParser drops any other
     * value.
     */
    private InviteCodeResultData data;

    public int getResult() {
        return result;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getMsg() {
        return msg;
    }

    public InviteCodeResultData getData() {
        return data;
    }
}
