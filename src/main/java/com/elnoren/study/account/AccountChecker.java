package com.elnoren.study.account;

/**
 * Something AccountManager hands login work to: the app's LoginNavigator, or a screen set with
 * setNavigator.
 */
public interface AccountChecker {
}
