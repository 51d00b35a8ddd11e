package com.elnoren.study.account;

import android.app.Application;

import com.elnoren.mobile.study.account.AccountConfigProvider;
import com.elnoren.study.account.model.Account;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Sets up the account state of a test the way a finished login leaves it.
 */
public class TestLogins {

    /** A fresh AccountManager for this test's application, nobody logged in. */
    public static AccountManager start() throws Exception {
        Field instance = AccountManager.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        return AccountManager.getInstanceWith(app, new AccountConfigProvider(app), null);
    }

    public static void login(String uid) {
        Account account = new Account();
        account.setUid(uid);
        account.setPuid("p" + uid);
        AccountManager.peekInstance().saveAccount(account);
    }
}
