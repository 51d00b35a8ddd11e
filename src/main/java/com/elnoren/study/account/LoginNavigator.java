/*
 * Navigation hooks the account code calls to open home, account, link and login screens; also an
 * AccountChecker.
 */
package com.elnoren.study.account;

public interface LoginNavigator
    extends AccountChecker
{

    public abstract Class openHome();

    public abstract void openUrlWithTitle(String title, String url);

    public abstract void openAccountPage();

    public abstract void openLink(String url);

    public abstract void openLoginScreen();
}
