/*
 * Stand-in for the app's own servers, which can't be reached here: one small HTTP server on this
 * machine that answers the endpoints the app calls, from the state it keeps. The app is pointed at
 * it by the system property "elnoren.server" (for example http://127.0.0.1:8089).
 */
package com.elnoren.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandInServer {
    public static final String PROPERTY = "elnoren.server";

    /** One endpoint: answers a request with a body, or throws to answer 500. */
    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    private final HttpServer server;
    public final AccountRoutes accounts;
    public final ResourceRoutes resources;
    public final HomeRoutes homes;
    public final LoginUiRoutes loginUi;
    public final PersonRoutes person;
    public final NoteRoutes notes;

    public StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stand-in server");
            thread.setDaemon(true);
            return thread;
        }));
        // Each area of the app registers its endpoints here.
        accounts = new AccountRoutes(this);
        CloudRoutes.register(this);
        NotifyRoutes.register(this);
        new ChatRoutes(this);
        resources = new ResourceRoutes(this);
        homes = new HomeRoutes(this);
        loginUi = new LoginUiRoutes(this, accounts);
        person = new PersonRoutes(this, accounts);
        notes = new NoteRoutes(this);
        new ContactsRoutes(this, accounts);
    }

    /** Serves every request whose path starts with the given prefix. */
    public void route(String pathPrefix, final Handler handler) {
        server.createContext(pathPrefix, exchange -> {
            Response response;
            try {
                response = handler.handle(new Request(exchange));
            } catch (Exception e) {
                response = new Response(500, "text/plain", String.valueOf(e));
            }
            exchange.getResponseHeaders().set("Content-Type", response.contentType);
            for (Map.Entry<String, String> header : response.headers.entrySet()) {
                exchange.getResponseHeaders().add(header.getKey(), header.getValue());
            }
            exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(response.body);
            }
        });
    }

    public StandInServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Starts a server on a free port and points the app at it. */
    public static StandInServer startForApp() throws IOException {
        StandInServer server = new StandInServer(0).start();
        System.setProperty(PROPERTY, server.url());
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        StandInServer server = new StandInServer(port).start();
        System.out.println("stand-in server at " + server.url());
    }

    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final Map<String, String> params = new LinkedHashMap<>();
        public final byte[] body;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            for (String name : exchange.getRequestHeaders().keySet()) {
                headers.put(name.toLowerCase(), exchange.getRequestHeaders().getFirst(name));
            }
            parse(exchange.getRequestURI().getRawQuery());
            body = readAll(exchange.getRequestBody());
            String type = header("content-type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String query) throws IOException {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        /** The value of a cookie sent with the request, or null. */
        public String cookie(String name) {
            String cookies = header("cookie");
            if (cookies == null) {
                return null;
            }
            for (String part : cookies.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv[0].equals(name)) {
                    return kv.length > 1 ? kv[1] : "";
                }
            }
            return null;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    public static class Response {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        public Response(int status, String contentType, String body) {
            this(status, contentType, body.getBytes(StandardCharsets.UTF_8));
        }

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(String json) {
            return new Response(200, "application/json;charset=UTF-8", json);
        }

        public Response header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }
}
