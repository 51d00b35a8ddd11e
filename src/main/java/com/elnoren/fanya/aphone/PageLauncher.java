/*
 * Opens a web page in WebAppViewerActivity by packing the title, toolbar type and URL into a
 * WebViewerParams and sending it in the intent.
 */
package com.elnoren.fanya.aphone;

import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;

/**
 * Opens the app's pages.
 */
public class PageLauncher {

    private static final PageLauncher instance = new PageLauncher();

    public static PageLauncher getInstance() {
        return instance;
    }

    public void openWebPage(Context context, String title, int toolbarType, String url) {
        WebViewerParams params = new WebViewerParams();
        params.setTitle(title);
        params.setToolbarType(toolbarType);
        params.setUrl(url);
        Intent intent = new Intent(context, WebAppViewerActivity.class);
        // The viewer must read the params back under this same key.
        intent.putExtra("webViewerParams", params);
        // Pass an Activity: the intent has no FLAG_ACTIVITY_NEW_TASK, which Android requires when
        // starting from any other Context.
        context.startActivity(intent);
    }
}
