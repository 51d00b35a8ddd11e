package com.elnoren.mobile.study.account;

import android.content.Context;

import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.mobile.study.webviewer.WebAppLauncher;
import com.elnoren.network.ServerRedirect;
import com.elnoren.study.account.LoginNavigator;

/**
 * The app's LoginNavigator: logins and bindings happen on the passport's pages, opened in the
 * in-app web viewer.
 */
public class AccountConfigProvider implements LoginNavigator {

    private static final String LOGIN_URL = "https://passport2.elnoren.com/login";

    private final Context context;

    public AccountConfigProvider(Context context) {
        // Keeps the application context, so the provider can outlive any Activity. Every page is
        // opened from it.
        this.context = context.getApplicationContext();
    }

    @Override
    public Class openHome() {
        // Only returns the class. The caller decides when to start it.
        return MainTabActivity.class;
    }

    @Override
    public void openUrlWithTitle(String title, String url) {
        WebAppLauncher.openPage(context, title, url);
    }

    /** Sent here when the session could not be kept: the user logs in again. */
    @Override
    public void openAccountPage() {
        openLoginScreen();
    }

    @Override
    public void openLink(String url) {
        WebAppLauncher.openPage(context, null, url);
    }

    @Override
    public void openLoginScreen() {
        // The login address goes through ServerRedirect each time a login page is opened, not once
        // when the provider is built.
        WebAppLauncher.openPage(context, null, ServerRedirect.apply(LOGIN_URL));
    }
}
