/*
 * Edits the account's dept value through the shared edit screen: read shows it, and write stores
 * the typed text.
 */
package com.elnoren.mobile.login.personalInfo;

import com.elnoren.study.account.model.Account;

public class PersonDescriptionEditActivity extends PersonInfoEditActivity {

    @Override
    protected String read(Account account) {
        return account.getDept();
    }

    @Override
    protected void write(Account account, String value) {
        account.setDept(value);
    }
}
