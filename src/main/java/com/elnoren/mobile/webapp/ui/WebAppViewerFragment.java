package com.elnoren.mobile.webapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.webapp.JsProtocolName;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.jsprotocal.CustomMenuProtocol;
import com.elnoren.mobile.webapp.jsprotocal.JsProtocolBase;
import com.elnoren.mobile.webapp.jsprotocal.LocalBookmarkProtocol;
import com.elnoren.mobile.webapp.jsprotocal.LoginProtocol;
import com.elnoren.mobile.webapp.jsprotocal.LoginStatusProtocol;
import com.elnoren.mobile.webapp.jsprotocal.MyNoteListProtocol;
import com.elnoren.mobile.webapp.jsprotocal.NoteDetailProtocol;
import com.elnoren.mobile.webapp.jsprotocal.OneKeyOperationProtocol;
import com.fanzhou.ui.WebClient;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shows a web page under a title bar. The page asks the app for things through the script object
 * "androidjsbridge": postNotification(name, json) runs the protocol of that name.
 */
public class WebAppViewerFragment extends Fragment {
    private static final Class<?>[] PROTOCOLS = {CustomMenuProtocol.class, LocalBookmarkProtocol.class,
            LoginStatusProtocol.class, LoginProtocol.class, MyNoteListProtocol.class, NoteDetailProtocol.class,
            OneKeyOperationProtocol.class};

    /**
     * Made on the first call by name and reused until reloadWithParams clears them.
     */
    private final Map<String, JsProtocolBase> protocols = new LinkedHashMap<>();
    private View titleBar;
    private WebView webView;
    private WebClient webClient;
    private OnScrollListener onScrollListener;

    /** Told whenever the page scrolls. */
    public interface OnScrollListener {
        void onScroll(WebView webView);
    }

    public static WebAppViewerFragment newInstance(WebViewerParams params) {
        WebAppViewerFragment fragment = new WebAppViewerFragment();
        Bundle args = new Bundle();
        args.putParcelable("webViewerParams", params);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_app_viewer, container, false);
        titleBar = view.findViewById(R.id.viewTitleBar);
        webView = (WebView) view.findViewById(R.id.webView);
        // Fires for scrolls anywhere in the view tree, not only in the web view.
        webView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (onScrollListener != null) {
                    onScrollListener.onScroll(webView);
                }
            }
        });
        webClient = new WebClient(webView);
        // Every @JavascriptInterface method here can be called by the page's scripts as a method
        // of androidjsbridge.
        webView.addJavascriptInterface(this, "androidjsbridge");
        WebViewerParams params = getParams();
        ((TextView) view.findViewById(R.id.tvTitle)).setText(params.getTitle());
        webClient.openUrl(params.getUrl());
        return view;
    }

    @JavascriptInterface
    public void postNotification(final String name, final String json) {
        // The bridge calls in on a background thread; protocols are run on the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JsProtocolBase protocol = getProtocol(name);
                // Names no protocol matches are ignored.
                if (protocol != null) {
                    protocol.execute(json);
                }
            }
        });
    }

    /** The protocol the page calls name, made once per page. */
    private JsProtocolBase getProtocol(String name) {
        JsProtocolBase protocol = protocols.get(name);
        if (protocol == null) {
            for (Class<?> cls : PROTOCOLS) {
                // Every class is checked; when two share a name, the last one made is kept.
                if (cls.getAnnotation(JsProtocolName.class).name().equals(name)) {
                    try {
                        protocol = (JsProtocolBase) cls.getConstructor(android.app.Activity.class, WebClient.class)
                                .newInstance(getActivity(), webClient);
                    } catch (Exception e) {
                        // A protocol class without the required constructor makes the page's call
                        // fail at once.
                        throw new IllegalStateException(e);
                    }
                    // Each protocol gets the title bar once, when it is made.
                    protocol.bindView(titleBar);
                    protocols.put(name, protocol);
                }
            }
        }
        return protocol;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every protocol made so far sees every result.
        for (JsProtocolBase protocol : protocols.values()) {
            protocol.onActivityResult(requestCode, resultCode, data);
        }
    }

    public WebViewerParams getParams() {
        return getArguments() == null ? null : (WebViewerParams) getArguments().getParcelable("webViewerParams");
    }

    /** Shows another page in place of this one. */
    public void reloadWithParams(WebViewerParams params) {
        // Stored first so that a later onCreateView shows the new page.
        getArguments().putParcelable("webViewerParams", params);
        if (getView() != null) {
            ((TextView) getView().findViewById(R.id.tvTitle)).setText(params.getTitle());
            // The old page's protocols are dropped so the new page gets fresh ones.
            protocols.clear();
            webClient.openUrl(params.getUrl());
        }
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public void scrollToTop() {
        setToolbarOffset(0, 0);
    }

    public void setToolbarOffset(int x, int y) {
        if (webView != null) {
            // Scrolls the web view's content; does nothing before the view is made.
            webView.scrollTo(x, y);
        }
    }

    /** Tells the page how many subscription updates are unread. */
    public void refreshRssUnread(int count) {
        if (webClient != null) {
            // A count of 3 sends {"count":3} to the page's CLIENT_RSS_UNREAD.
            webClient.callJsFunction("CLIENT_RSS_UNREAD", "{\"count\":" + count + "}");
        }
    }
}
