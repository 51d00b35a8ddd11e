package com.elnoren.mobile.webapp.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.elnoren.mobile.webapp.WebViewerParams;

/**
 * The in-app web viewer: shows the page named by the "webViewerParams" extra.
 */
public class WebAppCommonViewer extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebViewerParams params = getIntent().getParcelableExtra("webViewerParams");
        WebView webView = new WebView(this);
        setContentView(webView);
        if (params != null) {
            setTitle(params.getTitle());
            webView.loadUrl(params.getUrl());
        }
    }
}
