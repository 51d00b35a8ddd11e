package com.elnoren.mobile.study.account;

/**
 * The user's phone and whether it is bound.
 */
public class CheckPhoneResult {

    private String phone;
    /**
     * Only a getter is offered; false until the answer sets it.
     */
    private boolean bound;

    public String getPhone() {
        return phone;
    }

    public boolean isBound() {
        return bound;
    }
}
