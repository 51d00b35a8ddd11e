/*
 * Opens the purse URL from ApiUrls in WebAppViewerActivity, titled with the setting_purse string.
 * The parameters travel as the "webViewerParams" extra, so WebViewerParams must be an object an
 * Intent can carry.
 */
package com.elnoren.mobile.main;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;

/**
 * Opens the user's purse page.
 */
public class PurseLauncher {

    public static void openMyPurse(Activity activity) {
        WebViewerParams params = new WebViewerParams();
        params.setUrl(ApiUrls.getPurseUrl());
        params.setTitle(activity.getString(R.string.setting_purse));
        activity.startActivity(new Intent(activity, WebAppViewerActivity.class).putExtra("webViewerParams", params));
    }
}
