/*
 * Ends a silent login. Both outcomes clear AccountManager's in-progress flag first. Success saves
 * the account. Failure logs the error and opens the login screen only when no account is logged
 * in, so a failed refresh leaves an earlier login in place.
 */
package com.elnoren.study.account;

import android.app.Application;
import android.util.Log;

import com.elnoren.network.callback.ResultCallback;
import com.elnoren.study.account.model.Account;

/**
 * The answer to a silent login (by session cookies or a bind ticket).
 */
class AccountLoginCallback implements ResultCallback<Account> {

    private final Application application;
    private final AccountCheckerImpl checker;

    AccountLoginCallback(Application application, AccountCheckerImpl checker) {
        this.application = application;
        this.checker = checker;
    }

    @Override
    public void onResult(Account account) {
        AccountManager.peekInstance().setLoginInProgress(false);
        AccountManager.peekInstance().saveAccount(account);
    }

    @Override
    public void onError(Throwable error) {
        Log.w(application.getPackageName(), "silent login failed", error);
        AccountManager.peekInstance().setLoginInProgress(false);
        if (checker.isLoginRequired()) {
            AccountManager.peekInstance().getLoginNavigator().openLoginScreen();
        }
    }
}
