/*
 * Predicate over an Account, used to gate re-saving the current account.
 */
package com.elnoren.study.account;

import com.elnoren.study.account.model.Account;

public interface AccountFilter
{

    public abstract boolean matches(Account account);
}
