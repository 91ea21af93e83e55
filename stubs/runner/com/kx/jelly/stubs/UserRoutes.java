package com.kx.jelly.stubs;

import com.google.gson.JsonObject;
import com.kx.jelly.stubs.BackendServer.Call;
import com.kx.jelly.stubs.BackendServer.Reply;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The backend stand-in's answers to the user plugin (a game server is not rebuilt here), over the
 * accounts that CoreRoutes logs in: the account of a token (account/verify_credentials), its game
 * uid and open-id session, payment group, privacy and grade, registration, SMS codes and the
 * captcha, real-name, phone and social binding, and logout (which forgets the token). A player's
 * nickname is its login name, else "player" and its id; an open id it hands out logs its player in
 * again (the OAuth login with an app's token).
 */
public final class UserRoutes {
    private static final Random random = new Random();
    private static final AtomicInteger nextGameUid = new AtomicInteger(50001);
    /** The profile of each player id: nickname, phone, has_password, is_auth, bind_type. */
    private static final Map<String, JsonObject> profiles = new ConcurrentHashMap<String, JsonObject>();
    /** Game ids by app key, game uids by "game/player", open ids by "app key/player". */
    private static final Map<String, String> games = new ConcurrentHashMap<String, String>();
    private static final Map<String, String> gameUids = new ConcurrentHashMap<String, String>();
    private static final Map<String, String> openIds = new ConcurrentHashMap<String, String>();

    private UserRoutes() {
    }

    static void register(final BackendServer server) {
        server.route("account/verify_credentials", call -> {
            String player = player(server, call);
            if (player == null) {
                return notLoggedIn();
            }
            JsonObject account = new JsonObject();
            account.add("player", profile(player));
            account.add("game", object("id", games.computeIfAbsent(String.valueOf(call.oauth.get("oauth_consumer_key")),
                    k -> String.valueOf(20001 + games.size()))));
            return result(account);
        });
        server.route("account/getPlayerId", call -> player(server, call) == null ? notLoggedIn()
                : result(object("player_id", gameUids.computeIfAbsent(call.params.get("game_id") + "/" + call.params.get("uid"),
                        k -> String.valueOf(nextGameUid.getAndIncrement())))));
        server.route("account/openid_sessionid", call -> {
            String player = player(server, call);
            if (player == null || !player.equals(call.params.get("player_id"))) {
                return notLoggedIn();
            }
            String openId = openIds.computeIfAbsent(call.oauth.get("oauth_consumer_key") + "/" + player, k -> BackendServer.newId());
            // a login with the app's token and this open id is this player's
            CoreRoutes.players.putIfAbsent("open:" + openId, player);
            JsonObject session = object("openid", openId);
            session.addProperty("sessionid", BackendServer.newId());
            return result(session);
        });
        server.route("get_player_payment_group", call -> player(server, call) == null ? notLoggedIn()
                : result(object("type_id", "1")));
        server.route("accounts/getPrivacy", call -> {
            String player = player(server, call);
            if (player == null) {
                return notLoggedIn();
            }
            JsonObject privacy = new JsonObject();
            privacy.add("has_password", profile(player).get("has_password"));
            return result(privacy);
        });
        server.route("game/v2/get_player_grade", call -> {
            if (player(server, call) == null) {
                return notLoggedIn();
            }
            JsonObject grade = object("gradeName", "V1");
            grade.addProperty("gradeId", 1);
            return result(grade);
        });
        server.route("accounts/getCode", call -> {
            String phone = call.params.get("phone");
            if (CoreRoutes.empty(phone)) {
                return CoreRoutes.error(400, 40003, "phone required");
            }
            String code = String.valueOf(100000 + random.nextInt(900000));
            CoreRoutes.codes.put(phone, code);
            System.out.println("[backend] SMS code for " + phone + ": " + code);
            return result(object("phone", phone));
        });
        server.route("getpic", call -> {
            JsonObject captcha = object("verifyid", call.params.get("verifyid"));
            captcha.addProperty("code", String.valueOf(1000 + random.nextInt(9000)));
            return result(captcha);
        });
        server.route("account/register", call -> register(server, call));
        // a QQ or WeChat login: the platform's open id (with its access token) logs its player in
        server.route("sns/msdkLogin", call -> {
            if (CoreRoutes.empty(call.params.get("openid")) || CoreRoutes.empty(call.params.get("openkey"))) {
                return CoreRoutes.error(401, 40106, "openid and openkey required");
            }
            String access = BackendServer.newId();
            server.playerIds.put(access, CoreRoutes.player("sns:" + call.params.get("platform") + ":" + call.params.get("openid")));
            return new Reply(200, "{\"result\":{\"token_key\":\"" + access + "\",\"token_secret\":\"" + BackendServer.newId() + "\"}}");
        });
        server.route("account/real_name_auth", call -> update(server, call, "is_auth", "1"));
        server.route("account/binding", call -> CoreRoutes.empty(call.params.get("mobile"))
                ? CoreRoutes.error(400, 40004, "mobile required") : update(server, call, "phone", call.params.get("mobile")));
        server.route("account/update_profile", call -> CoreRoutes.empty(call.params.get("bind_type"))
                ? CoreRoutes.error(400, 40005, "bind_type required") : update(server, call, "bind_type", call.params.get("bind_type")));
        server.route("oauth/unauthenticate", call -> {
            String token = call.oauth.get("oauth_token");
            if (token == null || server.playerIds.remove(token) == null) {
                return notLoggedIn();
            }
            return result(object("playerId", call.params.get("playerId")));
        });
    }

    /** The SMS code last sent to the phone (what the player reads on it), or null. */
    public static String codeSentTo(String phone) {
        return CoreRoutes.codes.get(phone);
    }

    /** A new account by nickname and password, or by phone with the code sent to it; its token. */
    private static Reply register(BackendServer server, Call call) {
        String password = call.params.get("password");
        String key;
        if ("3".equals(call.params.get("type"))) {
            String mobile = call.params.get("mobile");
            if (CoreRoutes.empty(mobile) || !String.valueOf(CoreRoutes.codes.get(mobile)).equals(call.params.get("verify_code"))) {
                return CoreRoutes.error(400, 40006, "wrong verify code");
            }
            key = "mobile:" + mobile;
        } else {
            String name = call.params.get("nickname");
            if (CoreRoutes.empty(name) || CoreRoutes.empty(password)) {
                return CoreRoutes.error(400, 40007, "nickname and password required");
            }
            key = "name:" + name;
        }
        if (CoreRoutes.players.containsKey(key)) {
            return CoreRoutes.error(400, 40008, "account exists");
        }
        if (key.startsWith("name:")) {
            CoreRoutes.passwords.put(key.substring(5), password);
        }
        String player = CoreRoutes.player(key);
        profile(player).addProperty("has_password", !CoreRoutes.empty(password));
        String token = BackendServer.newId();
        server.playerIds.put(token, player);
        JsonObject tokens = object("token_key", token);
        tokens.addProperty("token_secret", BackendServer.newId());
        return result(tokens);
    }

    private static Reply update(BackendServer server, Call call, String field, String value) {
        String player = player(server, call);
        if (player == null) {
            return notLoggedIn();
        }
        profile(player).addProperty(field, value);
        return result(object(field, value));
    }

    /** The player of the request's access token, or null. */
    private static String player(BackendServer server, Call call) {
        String token = call.oauth.get("oauth_token");
        return token == null ? null : server.playerIds.get(token);
    }

    /** The player's profile, made from its login on first use. */
    private static synchronized JsonObject profile(String player) {
        JsonObject profile = profiles.get(player);
        if (profile == null) {
            String login = "";
            for (Map.Entry<String, String> entry : CoreRoutes.players.entrySet()) {
                if (entry.getValue().equals(player)) {
                    login = entry.getKey();
                }
            }
            String nickname = login.startsWith("name:") ? login.substring(5) : "player" + player;
            profile = object("id", player);
            profile.addProperty("nickname", nickname);
            profile.addProperty("nick_name", nickname);
            profile.addProperty("phone", login.startsWith("mobile:") ? login.substring(7) : "");
            profile.addProperty("avatar_url", "");
            profile.addProperty("has_password", login.startsWith("name:"));
            profile.addProperty("is_auth", "0");
            profile.addProperty("bind_type", "");
            profiles.put(player, profile);
        }
        return profile;
    }

    private static JsonObject object(String name, String value) {
        JsonObject object = new JsonObject();
        object.addProperty(name, value);
        return object;
    }

    private static Reply notLoggedIn() {
        return CoreRoutes.error(401, 40105, "not logged in");
    }

    private static Reply result(JsonObject result) {
        JsonObject body = new JsonObject();
        body.add("result", result);
        return new Reply(200, body.toString());
    }
}
