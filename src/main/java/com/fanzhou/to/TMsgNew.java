/*
 * A mutable holder with a getter and a setter for each field and no logic. result defaults to 0
 * and every other field to null until set.
 */
package com.fanzhou.to;

/**
 * Server answer of an invite-code check: result, the message of success (msgOk) or the error,
 * the details (msg) and the unit chosen (inviteUnitJson).
 */
public class TMsgNew {
    private int result;
    private String msgOk;
    /**
     * The error code is kept as text, not as a number.
     */
    private String errorCode;
    private String errorMsg;
    /**
     * Typed Object, so it can hold whatever structure the answer carries; check its type before
     * casting.
     */
    private Object msg;
    /**
     * Kept as JSON text, which the caller parses as needed.
     */
    private String inviteUnitJson;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMsgOk() {
        return msgOk;
    }

    public void setMsgOk(String msgOk) {
        this.msgOk = msgOk;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public Object getMsg() {
        return msg;
    }

    public void setMsg(Object msg) {
        this.msg = msg;
    }

    public String getInviteUnitJson() {
        return inviteUnitJson;
    }

    public void setInviteUnitJson(String inviteUnitJson) {
        this.inviteUnitJson = inviteUnitJson;
    }
}
