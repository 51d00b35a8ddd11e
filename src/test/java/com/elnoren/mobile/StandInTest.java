/*
 * Base for tests that need the StandInServer and a logged-in account. Before each test it starts
 * the server and takes the application. After each test it stops the server and clears
 * AccountManager's private static INSTANCE by reflection, so the next test starts without a
 * manager. await polls a condition while draining the main looper, so work posted to the main
 * thread can finish.
 */
package com.elnoren.mobile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elnoren.standin.StandInServer;
import com.elnoren.study.account.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Starts the stand-in server and the account manager, and logs in the way the login page ends. */
public abstract class StandInTest {
    protected StandInServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.startForApp();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        Field instance = AccountManager.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    protected static void await(Callable<Boolean> condition) throws Exception {
        // Up to 1000 tries, 10 ms apart (about 10 s), idling the main looper each time; the final
        // assertTrue fails the test if the condition never held.
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    protected void login() throws Exception {
        // The ticket comes from the server's own account store for student01. After the redirect
        // the method waits for isLoggedIn, then drains the looper once more for follow-up work.
        String ticket = server.accounts.issueTicket(server.accounts.users.get("student01"));
        AccountManager.peekInstance().loginWithRedirect("https://sso.elnoren.com/api/login?ticket=" + ticket);
        await(() -> AccountManager.peekInstance().isLoggedIn());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
