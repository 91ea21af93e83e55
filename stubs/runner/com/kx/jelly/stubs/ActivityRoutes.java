package com.kx.jelly.stubs;

import com.dorribex.activity.v3.api.ActivityApi;
import com.dorribex.activitiesbox.api.ApiPaths;
import com.s1.lib.util.CryptoUtil;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The backend stand-in's activity paths (the game's activity server is not rebuilt here).
 * The activities box: "bbx_activity/sdkInit" (the server's clock), "bbx_activity/h5Info" (the
 * box page of a position: the box page with the position as its "entry"), the box page itself,
 * and the box's requests under bbx_activity/, bbx_callback/ and bbx_luckydraw/. Those POSTs come
 * as one "encode" field (the JSON of the params, encrypted under the app's shared key as the app
 * does it) with an "sdk_time" that must be within a minute of the server's clock, else error
 * 10017; their answers come back encrypted the same way. The activity pages:
 * "activity/get_content", "activity/post_user_data", "activity/get_user_info" and the page. What
 * the player saves is kept while the server runs.
 */
public final class ActivityRoutes {
    /** Seconds the server's clock is ahead of this machine's; a test may set it. */
    public static volatile long clockOffsetSeconds;
    /** The box's saved data by path (the last POST's params), and the activities' player data by id. */
    public static final Map<String, JsonObject> BOX_SAVED = new ConcurrentHashMap<String, JsonObject>();
    public static final Map<String, JsonObject> USER_DATA = new ConcurrentHashMap<String, JsonObject>();
    /** Fields (as text) that a test puts in each activity's content over the stand-in's own. */
    public static final Map<String, String> CONTENT_FIELDS = new ConcurrentHashMap<String, String>();

    static final String BOX_PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Activities</title></head><body>"
            + "<h1>Activities</h1><p id=\"out\"></p>"
            + "<button onclick=\"save()\">Save my name</button> <button onclick=\"back()\">Back to the game</button>"
            + "<script>function act(a){activitiesbox_js_interface.action(JSON.stringify(a));}"
            + "function save(){act({actionName:'post',url:'bbx_activity/updateUserinfo',data:{nickname:'player'},callback:'onSaved'});}"
            + "function onSaved(r){document.getElementById('out').textContent=JSON.stringify(r);}"
            + "function back(){act({actionName:'onReturnGame'});}function onBackKeyDown(){back();}</script></body></html>";
    static final String ACTIVITY_PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Activity</title></head><body>"
            + "<h1>Activity</h1><p id=\"out\"></p>"
            + "<button onclick=\"join()\">Join</button> <button onclick=\"act({actionName:'close'})\">Close</button>"
            + "<script>function act(a){activity_js_interface.action(JSON.stringify(a));}"
            + "function join(){act({actionName:'request',nickname:'player',callback:'onJoined'});}"
            + "function onJoined(r){document.getElementById('out').textContent=r;}</script></body></html>";

    public static void reset() {
        clockOffsetSeconds = 0;
        BOX_SAVED.clear();
        USER_DATA.clear();
        CONTENT_FIELDS.clear();
    }

    static void register(BackendServer server) {
        server.route(ApiPaths.PATH_SDK_INIT, call -> box(0, "ok", object("server_time", now())));
        server.route(ApiPaths.PATH_H5_INFO, call -> {
            String position = call.params.get("position");
            if (position == null || position.isEmpty()) {
                return box(1, "no position", null);
            }
            JsonObject data = object("position", position);
            data.addProperty("h5_url", "http://" + call.host + "/bbx_activity/box.html?entry=" + position);
            return box(0, "ok", data);
        });
        server.route("bbx_activity/box.html", call -> new BackendServer.Reply(200, BOX_PAGE));
        for (String path : new String[]{ApiPaths.PATH_UPDATE_USERINFO, ApiPaths.PATH_MODIFY_CONTACT, ApiPaths.PATH_WX_SHARE_OK}) {
            server.route(path, ActivityRoutes::boxPost);
        }
        server.route(ApiPaths.PATH_LUCKY_DRAW_USERINFO, call -> {
            JsonObject data = BOX_SAVED.get(ApiPaths.PATH_UPDATE_USERINFO);
            return box(0, "ok", data == null ? new JsonObject() : data);
        });
        server.route(ApiPaths.PATH_LISTING, call -> {
            JsonObject data = new JsonObject();
            data.add("list", new JsonArray());
            return box(0, "ok", data);
        });

        server.route(ActivityApi.PATH_CONTENT, call -> {
            String id = call.params.get("activity_id");
            JsonObject content = object("custom_event_id", "activity_" + id);
            content.addProperty("type", "h5");
            content.addProperty("page_key", "page_" + id);
            content.addProperty("h5_url", "http://" + call.host + "/activity/page.html");
            content.addProperty("ui_height_pro", 0);
            CONTENT_FIELDS.forEach(content::addProperty);
            return result(content);
        });
        server.route(ActivityApi.PATH_USER_DATA, call -> {
            JsonObject data = new JsonObject();
            call.params.forEach(data::addProperty);
            USER_DATA.put(call.params.get("activity_id"), data);
            return result(data);
        });
        server.route(ActivityApi.PATH_USER_INFO, call -> {
            JsonObject my = new JsonObject();
            JsonObject data = USER_DATA.get(call.params.get("activity_id"));
            if (data != null && data.has("nickname")) {
                my.add("nickname", data.get("nickname"));
                my.addProperty("rank", 1);
            }
            JsonObject ranking = new JsonObject();
            ranking.add("my", my);
            JsonObject info = new JsonObject();
            info.add("ranking", ranking);
            return result(info);
        });
        server.route("activity/page.html", call -> new BackendServer.Reply(200, ACTIVITY_PAGE));
    }

    private static long now() {
        return System.currentTimeMillis() / 1000L + clockOffsetSeconds;
    }

    private static JsonObject object(String key, Object value) {
        JsonObject object = new JsonObject();
        if (value instanceof Number) {
            object.addProperty(key, (Number) value);
        } else {
            object.addProperty(key, String.valueOf(value));
        }
        return object;
    }

    private static BackendServer.Reply result(JsonObject result) {
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return new BackendServer.Reply(200, answer.toString());
    }

    /** The box's answer: {"error_code", "msg", "data"}. */
    private static JsonObject boxAnswer(int errorCode, String msg, JsonObject data) {
        JsonObject answer = object("error_code", errorCode);
        answer.addProperty("msg", msg);
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    private static BackendServer.Reply box(int errorCode, String msg, JsonObject data) {
        return new BackendServer.Reply(200, boxAnswer(errorCode, msg, data).toString());
    }

    /** A box POST: the decrypted params are kept when their sdk_time fits the clock; the answer is encrypted. */
    private static BackendServer.Reply boxPost(BackendServer.Call call) {
        try {
            String encode = call.params.get("encode");
            if (encode == null) {
                return box(1, "no encode", null);
            }
            JsonObject params = JsonParser.parseString(
                    CryptoUtil.decrypt(ApiPaths.ENCRYPT_KEY, URLDecoder.decode(encode, "UTF-8"))).getAsJsonObject();
            JsonObject answer;
            if (!params.has("sdk_time") || Math.abs(params.get("sdk_time").getAsLong() - now()) > 60) {
                answer = boxAnswer(10017, "sdk_time is off the server's clock", object("server_time", now()));
            } else {
                params.remove("sdk_time");
                BOX_SAVED.put(call.path, params);
                answer = boxAnswer(0, "ok", params);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("encode", true);
            reply.addProperty("result", URLEncoder.encode(CryptoUtil.encrypt(ApiPaths.ENCRYPT_KEY, answer.toString()), "UTF-8"));
            return new BackendServer.Reply(200, reply.toString());
        } catch (Exception e) {
            return new BackendServer.Reply(400, "{\"error_code\":1,\"msg\":\"bad encode\"}");
        }
    }
}
