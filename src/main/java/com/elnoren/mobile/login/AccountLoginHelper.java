package com.elnoren.mobile.login;

/**
 * Helps a screen log an account in.
 */
public class AccountLoginHelper {
}
