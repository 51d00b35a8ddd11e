/*
 * Both public fetches go through request. It rewrites the URL through ServerRedirect, attaches the
 * cookies stored for it, posts an entity when one is given and reads the body as text. onRedirect
 * stores Set-Cookie values through the same CookieHelper that request reads from. Every failure,
 * whether a timeout, an I/O error or a non-2xx status, comes back as null, not as an exception.
 */
package com.fanzhou.util;

import android.text.TextUtils;

import com.elnoren.network.ServerRedirect;
import com.elnoren.network.cookie.CookieHelper;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * HTTP calls that answer the body as text, or null when the request fails.
 */
public class HttpUtils {

    public static String getString(String url) {
        return request(url, null);
    }

    public static String postMultipart(String url, HttpEntity entity) {
        return request(url, entity);
    }

    /**
     * Keeps the cookies a redirect sets for the url that was redirected.
     */
    public static void onRedirect(String url, HttpResponse response) {
        List<String> cookies = new ArrayList<>();
        for (Header header : response.getHeaders("Set-Cookie")) {
            cookies.add(header.getValue());
        }
        // A null url or a redirect with no Set-Cookie header stores nothing.
        if (url != null && !cookies.isEmpty()) {
            CookieHelper.setCookies(url, cookies);
        }
    }

    /**
     * Package-private; HttpUtil in this package calls it directly with a form entity, or with null
     * for a GET.
     */
    static String request(String url, HttpEntity entity) {
        HttpURLConnection conn = null;
        try {
            // The cookie lookup below uses the rewritten URL, so cookies must be stored under that
            // form.
            url = ServerRedirect.apply(url);
            conn = (HttpURLConnection) new URL(url).openConnection();
            // 15 s to connect and 30 s per read; a timeout is an IOException and yields null.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            List<String> cookies = CookieHelper.getCookies(url);
            if (!cookies.isEmpty()) {
                conn.setRequestProperty("Cookie", TextUtils.join("; ", cookies));
            }
            if (entity != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
                entity.writeTo(conn.getOutputStream());
                // The request body is closed before the response code is read.
                conn.getOutputStream().close();
            }
            // Any status outside 200 to 299 gives null, so 304 and 404 look alike, while 204
            // returns an empty string.
            if (conn.getResponseCode() / 100 != 2) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                body.write(buf, 0, n);
            }
            in.close();
            // The bytes are decoded as UTF-8 whatever charset the server declares.
            return body.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            // Runs on every path, including the early null returns.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
