package com.fanzhou.ui;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.elnoren.network.ServerRedirect;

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
        // Script must be on for callJsFunction to reach the page.
        settings.setJavaScriptEnabled(true);
        // Without a suffix the default agent stays as it is.
        if (userAgentSuffix != null) {
            settings.setUserAgentString(settings.getUserAgentString() + " " + userAgentSuffix);
        }
    }

    /** Opens url; pages of the app's own hosts come from the server the app is pointed at. */
    public void openUrl(String url) {
        webView.loadUrl(ServerRedirect.apply(url));
    }

    /** Hands json to the page's handler for name. */
    public void callJsFunction(String name, String json) {
        // json is placed unquoted as a script expression and must be valid JavaScript; name sits
        // inside single quotes.
        webView.loadUrl("javascript:jsBridge.trigger('" + name + "'," + json + ")");
    }
}
