package com.elnoren.mobile.login.ui;

import android.support.v4.app.FragmentActivity;

import com.elnoren.network.ServerRedirect;
import com.elnoren.standin.StandInServer;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.AccountTests;
import com.elnoren.study.account.LoginListener;
import com.elnoren.study.account.model.Account;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Starts the stand-in server and logs student01 in, as the profile screens expect. */
class LoginUiTests {

    static StandInServer startLoggedIn() throws Exception {
        StandInServer server = StandInServer.startForApp();
        RuntimeEnvironment.getApplication();
        AccountManager manager = AccountManager.peekInstance();
        FragmentActivity owner = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<String> done = new ArrayList<>();
        manager.loginByUsername(owner, "student01", "pass1234", new LoginListener() {
            public void onStart() {
            }

            public void onSuccess(Account account) {
                done.add("ok");
            }

            public void onError(String message) {
                done.add(message);
            }
        });
        AccountTests.await(() -> !done.isEmpty());
        return server;
    }

    static void stop(StandInServer server) throws Exception {
        server.stop();
        System.clearProperty(ServerRedirect.PROPERTY);
        AccountTests.reset();
    }
}
