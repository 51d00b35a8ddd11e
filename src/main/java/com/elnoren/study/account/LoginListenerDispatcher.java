/*
 * Forwards each login event to whatever LoginListener AccountManager holds at that moment. It
 * looks the listener up again on every call instead of keeping one, so a callback that is replaced
 * or cleared in between gets nothing more.
 */
package com.elnoren.study.account;

import com.elnoren.study.account.model.Account;

/**
 * Hands login events to the LoginListener of the running login, if its owner still lives.
 */
class LoginListenerDispatcher implements LoginListener {

    void onLoginStarted() {
        onStart();
    }

    @Override
    public void onStart() {
        // A null listener means none is registered, and the event is dropped.
        LoginListener listener = AccountManager.peekInstance().getLoginCallback();
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    public void onSuccess(Account account) {
        LoginListener listener = AccountManager.peekInstance().getLoginCallback();
        if (listener != null) {
            listener.onSuccess(account);
        }
    }

    @Override
    public void onError(String message) {
        LoginListener listener = AccountManager.peekInstance().getLoginCallback();
        if (listener != null) {
            listener.onError(message);
        }
    }
}
