/*
 * Edits the account's name through the shared edit screen, showing the current name and storing
 * the typed text as it is.
 */
package com.elnoren.mobile.login.personalInfo;

import com.elnoren.study.account.model.Account;

public class PersonNameEditActivity extends PersonInfoEditActivity {

    @Override
    protected String read(Account account) {
        return account.getName();
    }

    @Override
    protected void write(Account account, String value) {
        account.setName(value);
    }
}
