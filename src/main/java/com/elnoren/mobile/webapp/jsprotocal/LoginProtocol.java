/*
 * Handles page requests to make sure the user is logged in, optionally for a given account type,
 * and answers with the status built by LoginStatusProtocol. The request JSON waits in pendingJson
 * until it is answered. loginListener, registered in the constructor, replies with that JSON when
 * a later login succeeds. So a reply can come at once, after awaitLogin completes, or after the
 * user finishes a bind or login page opened here.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.text.TextUtils;

import com.elnoren.mobile.webapp.JsProtocolName;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.CompletionListener;
import com.elnoren.study.account.LifecycleListener;
import com.elnoren.study.account.NoOpAccountListener;
import com.elnoren.util.StringUtil;
import com.fanzhou.ui.WebClient;

import org.json.JSONException;
import org.json.JSONObject;

@JsProtocolName(name = "CLIENT_LOGIN")
public class LoginProtocol extends LoginStatusProtocol {
    /**
     * Request still waiting for an answer; it is cleared once sendLoginStatus runs for it.
     */
    private String pendingJson;
    private LifecycleListener loginListener = new NoOpAccountListener() {
        @Override
        public void onLoginSuccess() {
            if (!TextUtils.isEmpty(pendingJson)) {
                sendLoginStatus(pendingJson);
                pendingJson = null;
            }
        }
    };

    public LoginProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        AccountManager.peekInstance().addStateListener(getHostActivity(), loginListener);
    }

    @Override
    public void execute(String json) {
        handleLoginRequest(json);
    }

    public void handleLoginRequest(String json) {
        // Empty input and unparsable JSON both return before pendingJson is set.
        if (TextUtils.isEmpty(json)) return;
        JSONObject jsonObject = null;
        String accountKey = null;
        try {
            jsonObject = new JSONObject(json);
            accountKey = jsonObject.optString("accountKey");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject == null) return;
        pendingJson = json;
        // Logged in with no accountKey: answer at once. With a key, an unbound type opens the bind
        // flow and a bound type without a login opens its login page. In both of those cases
        // pendingJson stays set for loginListener; otherwise the answer goes out now.
        if (AccountManager.peekInstance().isLoggedIn()) {
            if (StringUtil.isEmpty(accountKey)) {
                sendLoginStatus(json);
                pendingJson = null;
            } else {
                int typeCode = AccountManager.peekInstance().getTypeCode(accountKey);
                if (!AccountManager.peekInstance().hasBoundAccountType(typeCode)) {
                    AccountManager.peekInstance().navigateByType(typeCode);
                } else if (!AccountManager.peekInstance().hasLoginType(typeCode)) {
                    AccountManager.peekInstance().openLoginPage(typeCode);
                } else {
                    sendLoginStatus(json);
                    pendingJson = null;
                }
            }
        } else {
            // When no one is logged in, the answer goes out after awaitLogin completes.
            AccountManager.peekInstance().awaitLogin(getHostActivity(), new CompletionListener() {
                @Override
                public void onComplete() {
                    sendLoginStatus(json);
                    pendingJson = null;
                }
            });
        }
    }
}
