package com.elnoren.study.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.app.FragmentActivity;

import com.elnoren.mobile.study.account.AccountConfigProvider;
import com.elnoren.standin.StandInServer;
import com.elnoren.study.account.model.Account;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    private StandInServer server;
    private AccountManager manager;
    private ActivityController<FragmentActivity> owner;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        Application app = RuntimeEnvironment.getApplication();
        manager = AccountManager.getInstanceWith(app, new AccountConfigProvider(app), () -> "4.2");
        owner = Robolectric.buildActivity(FragmentActivity.class).setup();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        AccountTests.reset();
    }

    LoginListener recorder() {
        return new LoginListener() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onSuccess(Account account) {
                events.add("success " + account.getName());
            }

            @Override
            public void onError(String message) {
                events.add("error " + message);
            }
        };
    }

    void login() throws Exception {
        manager.loginByUsername(owner.get(), "student01", "pass1234", recorder());
        AccountTests.await(() -> events.size() > 1);
    }

    @Test
    public void loginByUsernameRunsPassportThenSso() throws Exception {
        assertFalse(manager.isLoggedIn());
        assertEquals("guest", manager.getCurrentAccount().getName());
        login();
        assertEquals("[start, success 李雷]", events.toString());
        assertTrue(manager.isLoggedIn());
        assertEquals("50001", manager.getCurrentAccount().getPuid());
        assertEquals("50001", manager.getStoredAccount().getUid());
        assertEquals("student01@campus.example", manager.getAccountIdentifier());
    }

    @Test
    public void wrongPasswordFailsWithServerMessage() throws Exception {
        manager.loginByUsername(owner.get(), "student01", "nope", recorder());
        AccountTests.await(() -> events.size() > 1);
        assertEquals("[start, error 用户名或密码错误]", events.toString());
        assertFalse(manager.isLoggedIn());
        assertFalse(manager.isLoginInProgress());
    }

    @Test
    public void loginByPhoneWithCode() throws Exception {
        manager.loginByPhone(owner.get(), "13800000001", "246810", recorder());
        AccountTests.await(() -> events.size() > 1);
        assertEquals("[start, success 李雷]", events.toString());
        assertTrue(manager.isLoggedIn());
    }
}
