/*
 * Edits the sex as text through the shared edit screen.
 */
package com.elnoren.mobile.login.personalInfo;

import com.elnoren.study.account.model.Account;

/**
 * The sex as 1 (man) or 0 (woman).
 */
public class PersonSexEditActivity extends PersonInfoEditActivity {

    @Override
    protected String read(Account account) {
        return String.valueOf(account.getSex());
    }

    @Override
    protected void write(Account account, String value) {
        // Only "1" after trimming gives 1: " 1 " gives 1, while "2", "m" or empty text give 0.
        account.setSex("1".equals(value.trim()) ? 1 : 0);
    }
}
