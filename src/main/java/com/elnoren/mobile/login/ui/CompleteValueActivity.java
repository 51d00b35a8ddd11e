/*
 * Shows a title and one input field, and on submit sends the typed value to InviteCodeManager with
 * the invite code and account type from the intent. The observer closes the page with
 * refreshTabHost set when the result is 1 or 2. Otherwise it leaves the page open and shows a
 * toast.
 */
package com.elnoren.mobile.login.ui;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.study.home.InviteCodeManager;
import com.elnoren.mobile.study.home.InviteCodeResult;
import com.elnoren.network.Resource;
import com.elnoren.util.ErrorMessages;
import com.elnoren.widget.CToast;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtil;

/**
 * Asks for the information an invite code needs (extras title, hint, inviteCode, accountType) and
 * checks the code with it.
 */
public class CompleteValueActivity extends FragmentActivity implements View.OnClickListener {

    private EditText valueInput;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_value);
        // The title is kept because it also serves as the prompt toast when the input is empty.
        title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.tvTitle)).setText(title);
        valueInput = (EditText) findViewById(R.id.etValue);
        valueInput.setHint(getIntent().getStringExtra("hint"));
        findViewById(R.id.btnSubmit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String value = valueInput.getText().toString();
        // An empty value stops here, and no request is sent.
        if (StringUtils.isEmpty(value)) {
            ToastUtil.showToast(this, title);
            return;
        }
        // accountType falls back to 0 when the extra is missing, and the typed text is parsed into
        // an int before it is sent.
        InviteCodeManager.getInstance().validateInviteCode(this, getIntent().getStringExtra("inviteCode"),
                getIntent().getIntExtra("accountType", 0), Integer.parseInt(value), 0, new Observer<Resource<InviteCodeResult>>() {
                    @Override
                    public void onChanged(@Nullable Resource<InviteCodeResult> response) {
                        // Only results 1 and 2 count as accepted, and the caller then gets
                        // RESULT_OK with refreshTabHost set to true.
                        if (response.isSuccess() && (response.data.getResult() == 1 || response.data.getResult() == 2)) {
                            CToast.show(CompleteValueActivity.this, response.data.getMsg());
                            Intent data = new Intent();
                            data.putExtra("refreshTabHost", true);
                            setResult(RESULT_OK, data);
                            finish();
                        } else if (response.isSuccess()) {
                            CToast.show(CompleteValueActivity.this, response.data.getErrorMsg());
                        } else if (response.isError()) {
                            CToast.show(CompleteValueActivity.this, ErrorMessages.getMessage(CompleteValueActivity.this, response.error));
                        }
                    }
                });
    }
}
