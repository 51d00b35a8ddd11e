package com.elnoren.network;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * The setting "elnoren.server" (a system property, e.g. http://127.0.0.1:8089): when it is set,
 * requests for the app's own hosts go to that server, path and query kept. Read on every request.
 */
public class ServerRedirect implements Interceptor {

    public static final String PROPERTY = "elnoren.server";

    public static boolean isOwnHost(String host) {
        // Suffix match: passport2.elnoren.com and sso.elnoren.com both count.
        return host.endsWith("elnoren.com") || host.endsWith(".example");
    }

    public static HttpUrl apply(HttpUrl url) {
        String server = System.getProperty(PROPERTY);
        // An empty or unparsable setting means no redirect.
        HttpUrl target = server == null || server.isEmpty() ? null : HttpUrl.parse(server);
        if (target == null || url == null || !isOwnHost(url.host())) {
            return url;
        }
        return url.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
    }

    /** The url as the app should request it; any url that is not for the app's hosts is kept. */
    public static String apply(String url) {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        // A null or unparsable url comes back unchanged.
        return parsed == null ? url : apply(parsed).toString();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Runs on every request, so a changed property applies from the next request.
        return chain.proceed(chain.request().newBuilder().url(apply(chain.request().url())).build());
    }
}
