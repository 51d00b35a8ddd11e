package com.elnoren.mobile.main.branch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.android.common.utils.CommonUtils;
import com.elnoren.network.ServerRedirect;
import com.elnoren.standin.StandInServer;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.AccountTests;
import com.elnoren.study.account.LoginListener;
import com.elnoren.study.account.TestLogins;
import com.elnoren.study.account.model.Account;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The stand-in server and the account as the person centre's tests need them. */
class PersonTests {

    /**
     * Match each call with stop(server) in a finally block; stop also clears
     * ServerRedirect.PROPERTY and resets the account state through AccountTests.reset.
     */
    static StandInServer start() throws Exception {
        StandInServer server = StandInServer.startForApp();
        TestLogins.start();
        // The clock starts again with each test; the guard's last tap must not come from a past one.
        ReflectionHelpers.setStaticField(CommonUtils.class, "lastClickTime", 0L);
        return server;
    }

    /** Logs student01 (uid and puid 50001) in through the stand-in server. */
    static void login() throws Exception {
        login("student01", "pass1234");
    }

    static void login(String uname, String password) throws Exception {
        // loginByUsername needs an owner activity; a bare, set-up FragmentActivity is enough.
        FragmentActivity owner = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A one-slot array so the listener can write it. Null means still waiting, "ok" means
        // success, anything else is the error message.
        final String[] done = new String[1];
        AccountManager.peekInstance().loginByUsername(owner, uname, password, new LoginListener() {
            public void onStart() {
            }

            public void onSuccess(Account account) {
                done[0] = "ok";
            }

            public void onError(String message) {
                // An error with a null message leaves the slot null, so the await below keeps
                // polling.
                done[0] = message;
            }
        });
        // Returns on failure as well; nothing here asserts that the login succeeded.
        AccountTests.await(() -> done[0] != null);
    }

    static void stop(StandInServer server) throws Exception {
        server.stop();
        System.clearProperty(ServerRedirect.PROPERTY);
        AccountTests.reset();
    }

    /** Taps the view once the fast-click guard's half second has passed. */
    static void click(View view) {
        // Advances the paused main looper by one second, past the guard's half second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        // Runs whatever the click posted before the caller looks at the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String next(Activity activity) {
        // getNextStartedActivity removes the intent from the queue, so a second call sees the next
        // one or null.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The login page AccountManager opens for a logged-out user. */
    static Intent awaitLoginScreen() throws Exception {
        final Intent[] started = new Intent[1];
        // Watches the application's queue rather than an activity's, and consumes the intent it
        // returns.
        AccountTests.await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }
}
