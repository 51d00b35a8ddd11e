package com.elnoren.study.account;

import com.elnoren.study.account.model.Account;

/**
 * Hears one login: it starts, then succeeds with the account or fails with the server's message.
 */
public interface LoginListener {

    void onStart();

    void onSuccess(Account account);

    /**
     * message comes from Throwable.getMessage, so it can be null.
     */
    void onError(String message);
}
