package com.elnoren.study.account;

/**
 * Hears a login with a ticket.
 */
public interface AccountCallback extends LoginListener {
}
