/*
 * Takes a unit, an account type and an invite code from its launching intent, lets the user log in
 * to that unit, and verifies the invite code once the login succeeds. A failed login leaves the
 * page open for another try. A verification result of 1 or 2 stores the returned unit code on the
 * account, shows the server's message and finishes with RESULT_OK and refreshTabHost set to true.
 * Any other outcome shows a message and keeps the page open.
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
import com.elnoren.mobile.study.home.InviteCodeRepository;
import com.elnoren.mobile.study.home.InviteCodeResult;
import com.elnoren.network.Resource;
import com.elnoren.study.account.AccountFilter;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.LoginListener;
import com.elnoren.study.account.model.Account;
import com.elnoren.util.ErrorMessages;
import com.elnoren.widget.CToast;
import com.fanzhou.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs in to the unit of an invite code (extras unitInfo, accountType, inviteCode) with the user's
 * account there, then checks the code for that account.
 */
public class ValidInvitationCodeActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Comes from the "unitInfo" extra, which must be present because onCreate and onClick
     * dereference it; its uid is sent as the login's fid.
     */
    private Account unit;
    /**
     * Defaults to 0 when the extra is missing, and is passed unchanged to the verification.
     */
    private int accountType;
    private String inviteCode;
    private EditText usernameInput;
    private EditText passwordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_valid_invitation_code);
        unit = getIntent().getParcelableExtra("unitInfo");
        accountType = getIntent().getIntExtra("accountType", 0);
        inviteCode = getIntent().getStringExtra("inviteCode");
        // The invite code page names the unit as the school, the unit picker as the name.
        ((TextView) findViewById(R.id.tvTitle)).setText(StringUtils.isEmpty(unit.getSchoolname()) ? unit.getName() : unit.getSchoolname());
        usernameInput = (EditText) findViewById(R.id.etUsername);
        passwordInput = (EditText) findViewById(R.id.etPassword);
        findViewById(R.id.btnLogin).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The username and password are sent exactly as typed, empty strings included, with no
        // local check before the request.
        Map<String, String> params = new HashMap<>();
        params.put("uname", usernameInput.getText().toString());
        params.put("pwd", passwordInput.getText().toString());
        params.put("fid", unit.getUid());
        AccountManager.peekInstance().loginWithParams(this, params, new LoginListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Account account) {
                // Verification starts only after the login succeeds, so the code is checked for
                // the newly logged-in account.
                verifyInviteCode();
            }

            @Override
            public void onError(String message) {
                // The login has shown the server's message; the page stays for another try.
            }
        });
    }

    private void verifyInviteCode() {
        // The two zeros after accountType are passed to the repository as they stand.
        InviteCodeRepository.getInstance().verifyInviteCodeWithParams(this, inviteCode, accountType, 0, 0, new Observer<Resource<InviteCodeResult>>() {
            @Override
            public void onChanged(@Nullable Resource<InviteCodeResult> response) {
                // A successful response counts as accepted only when result is 1 or 2; any other
                // result value falls to the next branch and shows the server's error message.
                if (response.isSuccess() && (response.data.getResult() == 1 || response.data.getResult() == 2)) {
                    // Copied into a final local so the anonymous filter below can use it.
                    final String code = response.data.getData().getHomeConfig().getDwcode();
                    // The filter writes the code into the account it is offered and accepts it, so
                    // the stored account then carries the code the server returned.
                    AccountManager.peekInstance().updateAccountIfMatches(new AccountFilter() {
                        @Override
                        public boolean matches(Account account) {
                            account.setInvitecode(code);
                            return true;
                        }
                    });
                    CToast.show(ValidInvitationCodeActivity.this, response.data.getMsg());
                    // The caller can read refreshTabHost in onActivityResult to know the page's
                    // state changed.
                    Intent data = new Intent();
                    data.putExtra("refreshTabHost", true);
                    setResult(RESULT_OK, data);
                    finish();
                } else if (response.isSuccess()) {
                    CToast.show(ValidInvitationCodeActivity.this, response.data.getErrorMsg());
                } else if (response.isError()) {
                    CToast.show(ValidInvitationCodeActivity.this, ErrorMessages.getMessage(ValidInvitationCodeActivity.this, response.error));
                }
            }
        });
    }
}
