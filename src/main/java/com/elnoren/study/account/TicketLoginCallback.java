/*
 * Handles the reply to a ticket login. The account is saved in AccountManager before the proxy
 * hears of success, and the destroy listeners fire after that. An error is shown as a toast and
 * passed to the proxy.
 */
package com.elnoren.study.account;

import android.app.Application;
import android.widget.Toast;

import com.elnoren.network.callback.ResultCallback;
import com.elnoren.study.account.model.Account;

/**
 * The answer to a ticket login: the account it returns is saved.
 */
class TicketLoginCallback implements ResultCallback<Account> {

    private final Application application;
    private final AccountCallbackProxy proxy;

    TicketLoginCallback(Application application, AccountCallbackProxy proxy) {
        this.application = application;
        this.proxy = proxy;
    }

    @Override
    public void onResult(Account account) {
        AccountManager.peekInstance().saveAccount(account);
        proxy.onSuccess(account);
        AccountManager.peekInstance().fireDestroyListeners();
    }

    @Override
    public void onError(Throwable error) {
        // Unlike the passport and SSO callbacks, this one clears no in-progress flag.
        Toast.makeText(application, error.getMessage(), Toast.LENGTH_SHORT).show();
        proxy.onError(error.getMessage());
    }
}
