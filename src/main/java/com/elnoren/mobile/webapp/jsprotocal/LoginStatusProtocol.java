/*
 * Answers a page's login-status query by adding "status" 1 or 0 to its JSON and returning the
 * result through sendCallback; LoginProtocol reuses sendLoginStatus.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.text.TextUtils;

import com.elnoren.mobile.webapp.JsProtocolName;
import com.elnoren.study.account.AccountManager;
import com.elnoren.util.StringUtil;
import com.fanzhou.ui.WebClient;

import org.json.JSONObject;

@JsProtocolName(name = "CLIENT_LOGIN_STATUS")
public class LoginStatusProtocol extends JsProtocolBase {

    public LoginStatusProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void execute(String json) {
        sendLoginStatus(json);
    }

    public void sendLoginStatus(String json) {
        if (TextUtils.isEmpty(json)) return;
        // No answer is sent if the host activity is null or finishing.
        if (getHostActivity() == null || getHostActivity().isFinishing()) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            boolean isLoged = false;
            String accountKey = jsonObject.optString("accountKey");
            // loginId is 0 when absent, and a non-empty accountKey replaces it with that key's
            // type code.
            int loginId = jsonObject.optInt("loginId");
            if (AccountManager.peekInstance().isLoggedIn()) {
                if (StringUtil.isNotEmpty(accountKey)) {
                    loginId = AccountManager.peekInstance().getTypeCode(accountKey);
                }
                // Status is 1 only when the user is logged in, the type is bound and that type is
                // logged in.
                isLoged = AccountManager.peekInstance().hasBoundAccountType(loginId);
                if (isLoged) {
                    isLoged = AccountManager.peekInstance().hasLoginType(loginId);
                }
            }
            jsonObject.put("status", isLoged ? 1 : 0);
            sendCallback(jsonObject.toString());
        } catch (Exception e) {
            // Any failure is logged and no callback is sent.
            e.printStackTrace();
        }
    }
}
