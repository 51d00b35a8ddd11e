package com.elnoren.study.account;

import com.elnoren.study.account.model.Account;

import org.robolectric.RuntimeEnvironment;

/**
 * Sets up the account state of a test the way a finished login leaves it.
 */
public class TestLogins {

    /** The AccountManager the application made when it started, nobody logged in. */
    public static AccountManager start() {
        // Getting the application makes sure its onCreate has run, which creates the manager that
        // peekInstance returns.
        RuntimeEnvironment.getApplication();
        return AccountManager.peekInstance();
    }

    public static void login(String uid) {
        Account account = new Account();
        account.setUid(uid);
        // For example, login("7") saves uid "7" with puid "p7".
        account.setPuid("p" + uid);
        AccountManager.peekInstance().saveAccount(account);
    }
}
