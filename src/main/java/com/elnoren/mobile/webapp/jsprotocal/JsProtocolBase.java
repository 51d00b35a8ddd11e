package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.elnoren.mobile.webapp.JsProtocolName;
import com.fanzhou.ui.WebClient;

/**
 * One thing a web page can ask the app to do; the page's JSON goes to execute, and the reply goes
 * back to the page under the protocol's name.
 */
public abstract class JsProtocolBase {
    protected Activity activity;
    protected WebClient webClient;

    /**
     * Subclasses must keep an (Activity, WebClient) constructor, because the viewer creates them
     * by reflection with these two arguments.
     */
    public JsProtocolBase(Activity activity, WebClient webClient) {
        this.activity = activity;
        this.webClient = webClient;
    }

    /**
     * The viewer calls this on the UI thread with the json the page sent.
     */
    public abstract void execute(String json);

    /** Hands over the viewer's title bar. */
    public void bindView(View view) {
    }

    public Activity getActivity() {
        return activity;
    }

    /** The activity as the owner of a lifecycle, or null when it has none. */
    public FragmentActivity getHostActivity() {
        return activity instanceof FragmentActivity ? (FragmentActivity) activity : null;
    }

    public String getProtocolName() {
        // Throws NullPointerException for a subclass without @JsProtocolName.
        return getClass().getAnnotation(JsProtocolName.class).name();
    }

    public void callJsFunction(String name, String json) {
        webClient.callJsFunction(name, json);
    }

    public void sendCallback(String json) {
        // The page gets the reply through a function named after this protocol.
        callJsFunction(getProtocolName(), json);
    }

    public void startActivity(Intent intent) {
        activity.startActivity(intent);
    }

    /**
     * Does nothing by default. The viewer forwards every activity result to each protocol it has
     * made, so subclasses must check requestCode.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
