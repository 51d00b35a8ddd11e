/*
 * Edits either the phone or the email through the shared edit screen, chosen by editType in the
 * args bundle.
 */
package com.elnoren.mobile.login.personalInfo;

import com.elnoren.study.account.model.Account;

/**
 * editType 2 edits the phone, 1 the email.
 */
public class PersonEmailPhoneEditActivity extends PersonInfoEditActivity {

    private boolean phone() {
        // Only editType 2 picks the phone; any other value, including a missing key read as 0,
        // picks the email.
        return getIntent().getBundleExtra("args").getInt("editType") == 2;
    }

    @Override
    protected String read(Account account) {
        return phone() ? account.getPhone() : account.getEmail();
    }

    @Override
    protected void write(Account account, String value) {
        if (phone()) {
            account.setPhone(value);
        } else {
            account.setEmail(value);
        }
    }
}
