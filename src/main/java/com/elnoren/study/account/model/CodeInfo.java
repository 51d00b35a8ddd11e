package com.elnoren.study.account.model;

/**
 * The invite code state the server returns when a code is quit.
 */
public class CodeInfo {

    /**
     * There are no setters, so only reflection such as Gson fills these.
     */
    private String invitecode;
    private String dwcode;
}
