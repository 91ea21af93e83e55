package com.kx.jelly.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the game's backend (a game server is not rebuilt here): a plain HTTP server on
 * 127.0.0.1 that answers the paths the app calls, in the reply shapes the app parses. It keeps what
 * it hands out (ids per token) for as long as it runs. It does not check signatures.
 */
public class BackendServer {

    /** One request as the routes see it: method, path without the leading "/", parameters. */
    public static class Call {
        public String method;
        public String path;
        /** The address the app called, as its Host header gives it ("127.0.0.1:18480"). */
        public String host;
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        public final Map<String, String> oauth = new HashMap<String, String>();
        /** The files of a multipart form, by field name. */
        public final Map<String, byte[]> files = new HashMap<String, byte[]>();
    }

    /** The reply of a route: an HTTP status and a JSON body, or a file's bytes. */
    public static class Reply {
        public final int status;
        public final String body;
        public final byte[] file;

        public Reply(int status, String body) {
            this.status = status;
            this.body = body;
            this.file = null;
        }

        public Reply(byte[] file) {
            this.status = 200;
            this.body = null;
            this.file = file;
        }
    }

    public interface Route {
        Reply answer(Call call);
    }

    private final HttpServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();
    /** Player ids by access token. */
    final Map<String, String> playerIds = new ConcurrentHashMap<String, String>();

    public BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> handle(exchange));
        route("account/getUdidByToken", call -> {
            String token = call.oauth.get("oauth_token");
            String id = token == null ? newId() : playerIds.computeIfAbsent(token, t -> newId());
            return new Reply(200, "{\"result\":{\"player_id\":\"" + id + "\"}}");
        });
        CoreRoutes.register(this);
        CoreUtilRoutes.register(this);
        PayRoutes.register(this);
        ActivityRoutes.register(this);
        UserRoutes.register(this);
        GameRoutes.register(this);
        PaySmsRoutes.register(this, port);
        WeixinRoutes.register(this);
        QQRoutes.register(this);
    }

    /** The port of the app's "server_url" setting, for example 18480 of "http://127.0.0.1:18480/". */
    public static int portOf(String serverUrl) {
        return URI.create(serverUrl).getPort();
    }

    /** Sets the path's route; gives back the one it replaces. */
    public Route route(String path, Route route) {
        return routes.put(path, route);
    }

    /** The port it listens on. */
    public int port() {
        return server.getAddress().getPort();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private void handle(HttpExchange exchange) throws IOException {
        Call call = new Call();
        call.method = exchange.getRequestMethod();
        call.path = exchange.getRequestURI().getPath().substring(1);
        call.host = exchange.getRequestHeaders().getFirst("Host");
        parseForm(exchange.getRequestURI().getRawQuery(), call.params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        if (type != null && type.startsWith("multipart/form-data; boundary=")) {
            parseMultipart(body, type.substring(type.indexOf('=') + 1), call);
        } else {
            parseForm(new String(body, "UTF-8"), call.params);
        }
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization != null && authorization.startsWith("OAuth ")) {
            for (String part : authorization.substring(6).split(",")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2) {
                    call.oauth.put(pair[0], URLDecoder.decode(pair[1].replace("\"", ""), "UTF-8"));
                }
            }
        }
        Route route = routes.get(call.path);
        Reply reply = route == null ? new Reply(404, "{\"error\":\"no such path: " + call.path + "\"}") : route.answer(call);
        System.out.println("[backend] " + call.method + " " + call.path + " -> " + reply.status);
        byte[] replyBody = reply.file != null ? reply.file : reply.body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", reply.file != null ? "application/octet-stream"
                : reply.body.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, replyBody.length);
        OutputStream out = exchange.getResponseBody();
        out.write(replyBody);
        out.close();
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** The text fields go to the params, the parts with a file name to the files. */
    private static void parseMultipart(byte[] body, String boundary, Call call) throws IOException {
        String text = new String(body, "ISO-8859-1");
        for (String part : text.split("--" + boundary)) {
            int end = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (end < 0 || name < 0 || name > end) {
                continue;
            }
            String field = part.substring(name + 6, part.indexOf('"', name + 6));
            byte[] content = part.substring(end + 4, part.length() - 2).getBytes("ISO-8859-1");
            if (part.substring(0, end).contains("filename=")) {
                call.files.put(field, content);
            } else {
                call.params.put(field, new String(content, "UTF-8"));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
