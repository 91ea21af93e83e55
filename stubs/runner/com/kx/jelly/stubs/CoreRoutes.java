package com.kx.jelly.stubs;

import com.kx.jelly.stubs.BackendServer.Reply;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The backend stand-in's answers to the core's own requests (a game server is not rebuilt here):
 * the three OAuth 1.0 steps, with the tokens it issues and remembers, and the archive upload.
 * Signatures are not checked. A login name is taken with the password of its first login; a phone
 * login needs a code (the one sent to the phone, when one was), an app's token login an open_id,
 * and a guest is known by the device's udid.
 */
final class CoreRoutes {
    /** Passwords by login name. */
    static final Map<String, String> passwords = new ConcurrentHashMap<String, String>();
    /** Uploaded archives by player id and keyname ("id/keyname"). */
    static final Map<String, byte[]> archives = new ConcurrentHashMap<String, byte[]>();

    /** The SMS codes sent (accounts/getCode), by phone number. */
    static final Map<String, String> codes = new ConcurrentHashMap<String, String>();

    private static final AtomicInteger nextPlayer = new AtomicInteger(10001);
    /** Player ids by login ("name:", "mobile:", "open:" or "guest:" and the name, number or id). */
    static final Map<String, String> players = new ConcurrentHashMap<String, String>();

    private CoreRoutes() {
    }

    static void register(final BackendServer server) {
        // request token -> secret; request token -> {verifier, player id} once authorized
        final Map<String, String> requestTokens = new ConcurrentHashMap<String, String>();
        final Map<String, String[]> authorized = new ConcurrentHashMap<String, String[]>();
        server.route("oauth/request_token", call -> {
            if (empty(call.oauth.get("oauth_consumer_key"))) {
                return error(401, 40101, "consumer key missing");
            }
            String token = BackendServer.newId();
            String secret = BackendServer.newId();
            requestTokens.put(token, secret);
            return new Reply(200, "oauth_token=" + token + "&oauth_token_secret=" + secret);
        });
        server.route("oauth/authenticate", call -> {
            String token = call.params.get("oauth_token");
            if (token == null || !requestTokens.containsKey(token)) {
                return error(401, 40102, "unknown request token");
            }
            String player = login(call.params);
            if (player == null) {
                return error(401, 40103, "login refused");
            }
            String verifier = BackendServer.newId();
            authorized.put(token, new String[]{verifier, player});
            return new Reply(200, "oauth_token=" + token + "&oauth_verifier=" + verifier);
        });
        server.route("oauth/access_token", call -> {
            String token = call.oauth.get("oauth_token");
            String[] grant = token == null ? null : authorized.get(token);
            if (grant == null || !grant[0].equals(call.oauth.get("oauth_verifier"))) {
                return error(401, 40104, "request token not authorized");
            }
            authorized.remove(token);
            requestTokens.remove(token);
            String access = BackendServer.newId();
            server.playerIds.put(access, grant[1]);
            return new Reply(200, "oauth_token=" + access + "&oauth_token_secret=" + BackendServer.newId());
        });
        server.route("players/upload_game_archive", call -> {
            String player = call.oauth.get("oauth_token") == null ? null : server.playerIds.get(call.oauth.get("oauth_token"));
            byte[] data = call.files.get("image");
            if (player == null) {
                return error(401, 40105, "not logged in");
            }
            if (data == null || empty(call.params.get("keyname"))) {
                return error(400, 40001, "keyname and file required");
            }
            archives.put(player + "/" + call.params.get("keyname"), data);
            return new Reply(200, "{\"result\":{\"keyname\":\"" + call.params.get("keyname") + "\",\"size\":" + data.length + "}}");
        });
    }

    /** The player id of the login that the params ask for, or null when it is refused. */
    private static String login(Map<String, String> params) {
        String name = params.get("login_name");
        if (name != null) {
            String password = params.get("login_password");
            if (empty(password) || !password.equals(passwords.computeIfAbsent(name, n -> password))) {
                return null;
            }
            return player("name:" + name);
        }
        if (params.containsKey("mobile")) {
            String sent = codes.get(String.valueOf(params.get("mobile")));
            if (sent != null && !sent.equals(params.get("code"))) {
                return null;
            }
            return empty(params.get("mobile")) || empty(params.get("code")) ? null : player("mobile:" + params.get("mobile"));
        }
        if (params.containsKey("app_key") || params.containsKey("open_id")) {
            return empty(params.get("open_id")) || empty(params.get("access_token")) ? null : player("open:" + params.get("open_id"));
        }
        return player("guest:" + (empty(params.get("udid")) ? params.get("nudid") : params.get("udid")));
    }

    static String player(String key) {
        return players.computeIfAbsent(key, k -> String.valueOf(nextPlayer.getAndIncrement()));
    }

    static Reply error(int status, int code, String message) {
        return new Reply(status, "{\"result\":{\"code\":" + code + ",\"msg\":\"" + message + "\"}}");
    }

    static boolean empty(String value) {
        return value == null || value.isEmpty();
    }
}
