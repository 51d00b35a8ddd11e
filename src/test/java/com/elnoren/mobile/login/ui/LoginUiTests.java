package com.elnoren.mobile.login.ui;

import android.support.v4.app.FragmentActivity;

import com.elnoren.mobile.chat.manager.ChatServiceController;
import com.elnoren.network.ServerRedirect;
import com.elnoren.standin.StandInServer;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.AccountTests;
import com.elnoren.study.account.LoginListener;
import com.elnoren.study.account.model.Account;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Starts the stand-in server and logs student01 in, as the profile screens expect. */
class LoginUiTests {

    static StandInServer startLoggedIn() throws Exception {
        StandInServer server = StandInServer.startForApp();
        // The application is fetched before peekInstance so that it exists first; the returned
        // value itself is not used.
        RuntimeEnvironment.getApplication();
        AccountManager manager = AccountManager.peekInstance();
        // The login connects the chat on a thread of its own after a login check; a test's logout
        // must not run while that check is under way.
        Field chatUid = ChatServiceController.class.getDeclaredField("uid");
        chatUid.setAccessible(true);
        // Clearing the uid first means the wait below can only be met by this login, not by a uid
        // left over from an earlier test.
        chatUid.set(ChatServiceController.getInstance(null), null);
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
        // Either callback ends this wait, so a failed login is not reported as a failure here.
        AccountTests.await(() -> !done.isEmpty());
        AccountTests.await(() -> chatUid.get(ChatServiceController.getInstance(null)) != null);
        return server;
    }

    static void stop(StandInServer server) throws Exception {
        server.stop();
        // Clears the redirect property so later code is not pointed at the stopped server.
        System.clearProperty(ServerRedirect.PROPERTY);
        AccountTests.reset();
    }
}
