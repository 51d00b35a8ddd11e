/*
 * Sends each login request through the shared NetworkClient client, so server redirection, headers
 * and WebView cookies apply to it. The reply is parsed by the type that was asked for, and the
 * callback then gets exactly one onResult or onError on the main looper. Passport replies become a
 * PassportResult; every other reply is read as the SSO envelope, with the Account in "msg".
 */
package com.elnoren.study.account;

import android.os.Handler;
import android.os.Looper;

import com.elnoren.network.NetworkClient;
import com.elnoren.network.callback.ResultCallback;
import com.elnoren.study.account.model.Account;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The login requests to the passport and SSO servers; results arrive on the main thread.
 */
class AccountRequester {

    /**
     * Both are among the app's own hosts, so the "elnoren.server" setting can send them to another
     * server.
     */
    static final String PASSPORT = "https://passport2.elnoren.com/";
    static final String SSO = "https://sso.elnoren.com/";

    private final Handler handler = new Handler(Looper.getMainLooper());

    /** mode 1: user name and password; 2: phone and code. */
    void loginByCode(String username, String password, int mode, ResultCallback<PassportResult> callback) {
        // The password or phone code always goes in the "code" field, and mode goes as text, for
        // example 2 becomes "2".
        FormBody body = new FormBody.Builder().add("uname", username).add("code", password)
                .add("loginType", String.valueOf(mode)).build();
        send(new Request.Builder().url(PASSPORT + "api/login").post(body).build(), PassportResult.class, callback);
    }

    void loginFanya(Map<String, String> params, ResultCallback<PassportResult> callback) {
        FormBody.Builder body = new FormBody.Builder();
        // Each map entry becomes one form field, in the map's iteration order.
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.add(param.getKey(), param.getValue());
        }
        send(new Request.Builder().url(PASSPORT + "api/loginfanya").post(body.build()).build(), PassportResult.class, callback);
    }

    void loginByTicket(String ticketUrl, ResultCallback<Account> callback) {
        // The ticket URL is requested as given, and its reply must use the SSO envelope.
        send(new Request.Builder().url(ticketUrl).build(), Account.class, callback);
    }

    void loginWithTicket(String ticket, ResultCallback<Account> callback) {
        // The ticket is added as an encoded query parameter to a constant URL that always parses.
        HttpUrl url = HttpUrl.parse(SSO + "api/login").newBuilder().addQueryParameter("ticket", ticket).build();
        send(new Request.Builder().url(url).build(), Account.class, callback);
    }

    /** Logs in again with the session cookies kept from the last login. */
    void loginWithSession(ResultCallback<Account> callback) {
        // No ticket is sent; the cookie jar adds the session cookies from the WebView store.
        send(new Request.Builder().url(SSO + "api/monitor").build(), Account.class, callback);
    }

    void loginWithBindTicket(String url, ResultCallback<Account> callback) {
        send(new Request.Builder().url(url).build(), Account.class, callback);
    }

    private <T> void send(Request request, final Class<T> type, final ResultCallback<T> callback) {
        NetworkClient.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures reach the caller as errors.
                deliver(callback, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Non-2xx replies are parsed too, so an error page that is not JSON fails here
                    // and goes to onError.
                    deliver(callback, parse(response.body().string(), type), null);
                } catch (Exception e) {
                    deliver(callback, null, e);
                } finally {
                    // Closing in finally frees the connection even when parsing throws.
                    response.close();
                }
            }
        });
    }

    /**
     * The passport answers {status, url, mes}; the SSO server answers {result: 1, msg: account}
     * or {result: 0, errorMsg}. A refusal becomes an error with the server's message.
     */
    private static <T> T parse(String json, Class<T> type) throws IOException {
        Gson gson = new Gson();
        if (type == PassportResult.class) {
            PassportResult result = gson.fromJson(json, PassportResult.class);
            // For example, {"status":false,"mes":"wrong password"} becomes an IOException with the
            // message "wrong password".
            if (!result.isStatus()) {
                throw new IOException(result.getMes());
            }
            return type.cast(result);
        }
        JsonObject object = gson.fromJson(json, JsonObject.class);
        // {"result":0,"errorMsg":"expired"} becomes IOException("expired"); without errorMsg the
        // whole JSON is the message, and a missing "result" throws a NullPointerException that
        // send also passes on as an error.
        if (object.get("result").getAsInt() != 1) {
            throw new IOException(object.has("errorMsg") ? object.get("errorMsg").getAsString() : json);
        }
        // For {"result":1,"msg":{...}}, only the "msg" object is converted into the requested
        // type.
        return gson.fromJson(object.get("msg"), type);
    }

    private <T> void deliver(final ResultCallback<T> callback, final T result, final Throwable error) {
        // Posting puts every callback on the main thread, so callers can update the UI and
        // AccountManager state directly.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    callback.onError(error);
                } else {
                    callback.onResult(result);
                }
            }
        });
    }
}
