package com.kx.jelly.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.kx.jelly.stubs.BackendServer.Reply;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The backend stand-in's paths for the game and init plugins (a game server is not rebuilt here):
 * feedback (kept as sent), the saved games' download URL and download (of the archives the core's
 * upload keeps), the app's init and ad type, the game config, the charge points of the game's price
 * table, and the update check, which always offers version 2.0 of the game as a small file.
 */
public final class GameRoutes {
    /** Each feedback received: its params. */
    public static final List<Map<String, String>> FEEDBACK = new CopyOnWriteArrayList<Map<String, String>>();
    /** The version the update check offers, and its package. */
    public static final String UPDATE_VERSION = "2.0";
    public static final byte[] UPDATE_PACKAGE = "jelly 2.0 update package".getBytes();

    private GameRoutes() {
    }

    static void register(final BackendServer server) {
        final String base = "http://127.0.0.1:" + server.port() + "/";
        server.route("feedback/create", call -> {
            if (call.oauth.get("oauth_consumer_key") == null) {
                return error(401, 40101, "consumer key missing");
            }
            if (empty(call.params.get("desc"))) {
                return error(400, 40002, "desc required");
            }
            FEEDBACK.add(call.params);
            return new Reply(200, "{\"result\":{\"id\":" + FEEDBACK.size() + "}}");
        });
        server.route("players/get_game_archive_url", call -> {
            String player = call.oauth.get("oauth_token") == null ? null : server.playerIds.get(call.oauth.get("oauth_token"));
            if (player == null) {
                return error(401, 40105, "not logged in");
            }
            String key = player + "/" + call.params.get("keyname");
            JsonObject answer = new JsonObject();
            answer.addProperty("url", CoreRoutes.archives.containsKey(key) ? base + "players/game_archive?key=" + encode(key) : "");
            return new Reply(200, result(answer));
        });
        server.route("players/game_archive", call -> {
            byte[] archive = CoreRoutes.archives.get(String.valueOf(call.params.get("key")));
            return archive == null ? error(404, 40401, "no such archive") : new Reply(archive);
        });
        server.route("app/init", call -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("fake", false);
            answer.addProperty("down_url", "");
            return new Reply(200, result(answer));
        });
        server.route("promotion/get_game_ad_type", call -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("ad_type", 0);
            answer.addProperty("block_id", "");
            answer.addProperty("open", false);
            return new Reply(200, result(answer));
        });
        server.route("game_config", call -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("source_type", call.params.get("source_type"));
            answer.addProperty("channel_id", call.params.get("channel_id"));
            answer.addProperty("more_games", false);
            return new Reply(200, result(answer));
        });
        server.route("payments/spec_charge_point", call -> new Reply(200, result(chargePoints(call.params.get("sim_card_type")))));
        server.route("payments/multi_charge_point", call -> new Reply(200, result(chargePoints(null))));
        server.route("version/checkupdate", call -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("version", UPDATE_VERSION);
            answer.addProperty("url", base + "download/jelly-" + UPDATE_VERSION + ".apk");
            answer.addProperty("msg", "");
            answer.addProperty("is_force", false);
            answer.addProperty("is_install", true);
            return new Reply(200, result(answer));
        });
        server.route("download/jelly-" + UPDATE_VERSION + ".apk", call -> new Reply(UPDATE_PACKAGE));
    }

    /** The products of the game's price table as charge points (of the SIM card type when given). */
    private static JsonArray chargePoints(String simCardType) {
        JsonArray points = new JsonArray();
        for (String[] product : PayRoutes.PRODUCTS) {
            JsonObject point = new JsonObject();
            point.addProperty("charge_point", product[0]);
            point.addProperty("price", product[1]);
            point.addProperty("name", product[2]);
            if (simCardType != null) {
                point.addProperty("sim_card_type", simCardType);
            }
            points.add(point);
        }
        return points;
    }

    private static String result(Object answer) {
        return "{\"result\":" + answer + "}";
    }

    private static Reply error(int status, int code, String message) {
        return new Reply(status, "{\"result\":{\"code\":" + code + ",\"msg\":\"" + message + "\"}}");
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }
}
