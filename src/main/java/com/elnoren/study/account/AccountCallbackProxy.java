package com.elnoren.study.account;

import com.elnoren.study.account.model.Account;

/**
 * Hands ticket login events to the AccountCallback of the running ticket login.
 */
class AccountCallbackProxy {

    /** The ticket is in hand and its login starts. */
    void onStart() {
        // The callback is looked up on every event, so one cleared mid-login gets no later events;
        // with none pending the event is dropped.
        AccountCallback callback = AccountManager.peekInstance().getPendingResultCallback();
        if (callback != null) {
            callback.onStart();
        }
    }

    void onSuccess(Account account) {
        AccountCallback callback = AccountManager.peekInstance().getPendingResultCallback();
        if (callback != null) {
            callback.onSuccess(account);
        }
    }

    void onError(String message) {
        AccountCallback callback = AccountManager.peekInstance().getPendingResultCallback();
        if (callback != null) {
            callback.onError(message);
        }
    }
}
