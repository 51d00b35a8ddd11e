package com.fanzhou.ui;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Drives a web view for the app: opens urls in it and calls the page's script.
 */
public class WebClient {
    /** Appended to the web view's user agent. */
    public static String userAgentSuffix;

    private final WebView webView;

    public WebClient(WebView webView) {
        this.webView = webView;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        if (userAgentSuffix != null) {
            settings.setUserAgentString(settings.getUserAgentString() + " " + userAgentSuffix);
        }
    }

    public void openUrl(String url) {
        webView.loadUrl(url);
    }

    /** Hands json to the page's handler for name. */
    public void callJsFunction(String name, String json) {
        webView.loadUrl("javascript:jsBridge.trigger('" + name + "'," + json + ")");
    }
}
