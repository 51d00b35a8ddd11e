/*
 * Takes the outcome of the passport request. Any result, whatever its status, goes to
 * AccountManager.handlePassportResult. A thrown error ends the login: the in-progress flag is
 * cleared, the message is shown as a toast and it is reported through the dispatcher.
 */
package com.elnoren.study.account;

import android.app.Application;
import android.widget.Toast;

import com.elnoren.network.callback.ResultCallback;

/**
 * The passport step of a login: a ticket URL goes on to the SSO step, a refusal ends the login.
 */
class PassportLoginCallback implements ResultCallback<PassportResult> {

    private final Application application;
    private final LoginListenerDispatcher dispatcher;

    PassportLoginCallback(Application application, LoginListenerDispatcher dispatcher, String username) {
        this(application, dispatcher);
    }

    PassportLoginCallback(Application application, LoginListenerDispatcher dispatcher) {
        this.application = application;
        this.dispatcher = dispatcher;
    }

    @Override
    public void onResult(PassportResult result) {
        AccountManager.peekInstance().handlePassportResult(result);
    }

    @Override
    public void onError(Throwable error) {
        // Cleared before anyone is told of the error, so code reacting to it sees no login in
        // progress.
        AccountManager.peekInstance().setLoginInProgress(false);
        Toast.makeText(application, error.getMessage(), Toast.LENGTH_SHORT).show();
        dispatcher.onError(error.getMessage());
    }
}
