package com.elnoren.study.account;

/**
 * Reads AccountManager on each call, so it reflects the state at that moment.
 */
class AccountCheckerImpl implements AccountChecker {

    /** True when no account is logged in, so a failed silent login needs the login screen. */
    boolean isLoginRequired() {
        return !AccountManager.peekInstance().isLoggedIn();
    }
}
