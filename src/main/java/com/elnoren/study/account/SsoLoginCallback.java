package com.elnoren.study.account;

import android.app.Application;
import android.widget.Toast;

import com.elnoren.network.callback.ResultCallback;
import com.elnoren.study.account.model.Account;

/**
 * The SSO step of a login: the account it returns is saved, and the login screens close.
 */
class SsoLoginCallback implements ResultCallback<Account> {

    private final Application application;
    private final LoginListenerDispatcher dispatcher;

    SsoLoginCallback(Application application, LoginListenerDispatcher dispatcher) {
        this.application = application;
        this.dispatcher = dispatcher;
    }

    @Override
    public void onResult(Account account) {
        AccountManager manager = AccountManager.peekInstance();
        // Cleared first, so the listeners that saveAccount notifies see the new account.
        manager.setLoginInProgress(false);
        manager.saveAccount(account);
        // After saveAccount and before clearCallbacks; moved after clearCallbacks, the listener
        // would never hear of the success.
        dispatcher.onSuccess(account);
        manager.clearCallbacks();
        // Last, so the login screens close only once the account is saved and listeners are told.
        manager.fireDestroyListeners();
    }

    @Override
    public void onError(Throwable error) {
        // On error the callbacks are kept and no screen is closed, so the login can be tried
        // again.
        AccountManager.peekInstance().setLoginInProgress(false);
        Toast.makeText(application, error.getMessage(), Toast.LENGTH_SHORT).show();
        dispatcher.onError(error.getMessage());
    }
}
