/*
 * Shared screen for the editors of one profile field. onCreate takes the account from the args
 * bundle and shows read(account) in a text box. The save button passes the typed text to write and
 * returns the same account object. Subclasses supply only read and write.
 */
package com.elnoren.mobile.login.personalInfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elnoren.study.account.model.Account;

/**
 * Edits one field of the "userInfo" account of the "args" extra; saving answers the edited account
 * as "newUserInfo".
 */
abstract class PersonInfoEditActivity extends Activity {

    protected Account account;
    protected EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The account must be in the args bundle, and this instance is changed in place by write.
        account = getIntent().getBundleExtra("args").getParcelable("userInfo");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        editText = new EditText(this);
        editText.setText(read(account));
        layout.addView(editText);
        Button save = new Button(this);
        save.setText("保存");
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save(editText.getText().toString());
            }
        });
        layout.addView(save);
        setContentView(layout);
    }

    /**
     * The result nests the account inside an args bundle, as it arrived. Leaving with back sets no
     * result, so the caller gets RESULT_CANCELED.
     */
    protected void save(String value) {
        write(account, value);
        Bundle args = new Bundle();
        args.putParcelable("newUserInfo", account);
        setResult(RESULT_OK, new Intent().putExtra("args", args));
        finish();
    }

    protected abstract String read(Account account);

    protected abstract void write(Account account, String value);
}
