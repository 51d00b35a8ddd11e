/*
 * Holds the process-wide NetworkConfig and builds one OkHttpClient from it lazily. Each request is
 * first rewritten by ServerRedirect, then gets User-Agent, Accept-Language and provider headers
 * from the current config. Cookies are read from and written to the WebView store through
 * CookieHelper, so HTTP calls and web views share one session. init swaps the config and drops the
 * client, so the next getClient builds a new one.
 */
package com.elnoren.network;

import android.content.Context;
import android.util.Log;

import com.elnoren.network.cookie.CookieHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's one HTTP client: its headers, the WebView's cookies, and the "elnoren.server" setting.
 */
public class NetworkClient {

    /**
     * Until init runs, requests go out with no extra headers, no logging and the default error
     * handler.
     */
    private static NetworkConfig config = new NetworkConfig.Builder().build();
    private static OkHttpClient client;

    public static void init(Context context, NetworkConfig config) {
        NetworkClient.config = config;
        // The interceptor reads the static config on every request, so clients already handed out
        // also see the new config.
        client = null;
    }

    public static NetworkConfig getConfig() {
        return config;
    }

    /**
     * A locale of en_US gives "en-US"; a locale with no country gives just "en".
     */
    public static String getAcceptLanguage() {
        Locale locale = Locale.getDefault();
        return locale.getCountry().isEmpty() ? locale.getLanguage() : locale.getLanguage() + "-" + locale.getCountry();
    }

    /**
     * Synchronized, so concurrent first calls build only one client.
     */
    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            // ServerRedirect is added first, so the header interceptor, the log and the network
            // all see the redirected URL.
            client = new OkHttpClient.Builder()
                    .addInterceptor(new ServerRedirect())
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request.Builder builder = chain.request().newBuilder();
                            if (config.userAgent != null) {
                                // header() replaces any value the request already carries under
                                // that name.
                                builder.header("User-Agent", config.userAgent);
                            }
                            if (config.acceptLanguage != null) {
                                builder.header("Accept-Language", config.acceptLanguage);
                            }
                            if (config.headerProvider != null) {
                                // The provider is asked on every request, and its headers go on
                                // last, so a provider header named User-Agent or Accept-Language
                                // overrides the config's value.
                                config.headerProvider.getHeaders().applyTo(builder);
                            }
                            Request request = builder.build();
                            Response response = chain.proceed(request);
                            if (config.logEnabled) {
                                // Logs method, final URL and status code, but only after the
                                // response has arrived.
                                Log.d("NetworkClient", request.method() + " " + request.url() + " -> " + response.code());
                            }
                            return response;
                        }
                    })
                    .cookieJar(new CookieJar() {
                        @Override
                        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                            List<String> values = new ArrayList<>();
                            for (Cookie cookie : cookies) {
                                // Cookie.toString gives the Set-Cookie form, which is stored under
                                // the response's URL.
                                values.add(cookie.toString());
                            }
                            CookieHelper.setCookies(url.toString(), values);
                        }

                        @Override
                        public List<Cookie> loadForRequest(HttpUrl url) {
                            List<Cookie> cookies = new ArrayList<>();
                            for (String value : CookieHelper.getCookies(url.toString())) {
                                // Each stored "name=value" pair is parsed against the request URL;
                                // pairs that fail to parse come back null and are dropped.
                                Cookie cookie = Cookie.parse(url, value);
                                if (cookie != null) {
                                    cookies.add(cookie);
                                }
                            }
                            return cookies;
                        }
                    })
                    .build();
        }
        return client;
    }
}
