/*
 * Groups the invite code steps behind one shared instance. validateInviteCode hands the check to
 * InviteCodeRepository, whose answer reaches the observer. The other methods act on that answer:
 * they start the unit login screen, store the chosen home, or open a page in the web viewer.
 */
package com.elnoren.mobile.study.home;

import android.app.Activity;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.login.ui.ValidInvitationCodeActivity;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.network.Resource;
import com.elnoren.study.account.model.Account;
import com.google.gson.Gson;

/**
 * Checks invite codes and carries out what the server answers.
 */
public class InviteCodeManager {

    private static final InviteCodeManager instance = new InviteCodeManager();

    public static InviteCodeManager getInstance() {
        return instance;
    }

    public void validateInviteCode(LifecycleOwner owner, String code, int accountType, int completeValue, int mustBindHome,
                                   Observer<Resource<InviteCodeResult>> observer) {
        // All arguments pass through unchanged, and the result reaches observer instead of being
        // returned.
        InviteCodeRepository.getInstance().verifyInviteCodeWithParams(owner, code, accountType, completeValue, mustBindHome, observer);
    }

    /** Logs in to the code's unit with that unit's account type. */
    public void loginToUnit(Activity activity, Account unit, int loginid, String code) {
        Intent intent = new Intent(activity, ValidInvitationCodeActivity.class);
        // loginid goes in as the "accountType" extra, beside the unit and the code, for
        // ValidInvitationCodeActivity to read.
        intent.putExtra("accountType", loginid);
        intent.putExtra("unitInfo", unit);
        intent.putExtra("inviteCode", code);
        activity.startActivity(intent);
    }

    /** Makes the code's unit home the one the home screen shows. */
    public void applyHomeConfig(Context context, InviteCode code) {
        // Stored as Gson JSON under "activeHome", replacing any earlier home; commit writes it to
        // disk before returning.
        context.getSharedPreferences("homeConfig", Context.MODE_PRIVATE).edit()
                .putString("activeHome", new Gson().toJson(code)).commit();
    }

    /** Opens the page the code leads to. */
    public void openInviteCodePage(Activity activity, InviteCodeResultData data) {
        WebViewerParams params = new WebViewerParams();
        // Only the url and toolbar type are set; the other viewer options keep their defaults of
        // false, 0 or null.
        params.setUrl(data.getUrl());
        params.setToolbarType(data.getToolbarType());
        Intent intent = new Intent(activity, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        activity.startActivity(intent);
    }
}
