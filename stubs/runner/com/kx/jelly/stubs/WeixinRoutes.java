package com.kx.jelly.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.kx.jelly.stubs.BackendServer.Call;
import com.kx.jelly.stubs.BackendServer.Reply;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * The backend stand-in's answers to the WeChat plugin (a game server and WeChat's sign-in service
 * are not rebuilt here). As the game's server: the share templates by type (sns/wechat_share_config,
 * a red-packet one when asked, whose red packets it counts for sns/wechat_redbag_count), the
 * template list by unique tag (Weixin/wechat_share_config_multi: "invite" and "level_up"), the old
 * template (get_weixin_template), the server time, and the share icon (Weixin/share_icon.png, a
 * plain square). As WeChat's token server (the app's "weixin_api_url" setting): a WeChat app's
 * one-time code for an access and a refresh token of the one WeChat user of this machine
 * (sns/oauth2/access_token), the check and refresh of those tokens (sns/auth,
 * sns/oauth2/refresh_token) and the user's profile (sns/userinfo). Tests can expire the tokens.
 */
public final class WeixinRoutes {
    /** The open id of each WeChat app's user; the open id of each access and refresh token. */
    private static final Map<String, String> openIds = new ConcurrentHashMap<String, String>();
    private static final Map<String, String> accessTokens = new ConcurrentHashMap<String, String>();
    private static final Map<String, String> refreshTokens = new ConcurrentHashMap<String, String>();
    private static final Set<String> usedCodes = ConcurrentHashMap.newKeySet();
    /** The red packets handed out, by app key. */
    private static final Map<String, AtomicInteger> redPackets = new ConcurrentHashMap<String, AtomicInteger>();

    private WeixinRoutes() {
    }

    static void register(BackendServer server) {
        server.route("sns/wechat_share_config", call -> {
            JsonObject config = new JsonObject();
            if ("true".equals(call.params.get("is_red_bag"))) {
                int count = Integer.parseInt(call.params.get("red_bag_num"));
                redPackets.computeIfAbsent(String.valueOf(call.params.get("consume_key")), k -> new AtomicInteger()).addAndGet(count);
                config.add("wt_friends", message(call, "抢红包", count + "个红包等你来抢", "redbag"));
                config.add("wt_session", message(call, "抢红包", count + "个红包等你来抢", "redbag"));
            } else {
                config.add("wt_friends", message(call, "Jelly", "一起来玩吧", "share"));
                config.add("wt_session", message(call, "Jelly", "好友邀请你一起玩", "share"));
            }
            return result(config);
        });
        server.route("Weixin/wechat_share_config_multi", call -> {
            JsonArray templates = new JsonArray();
            for (String tag : new String[]{"invite", "level_up"}) {
                JsonObject template = new JsonObject();
                template.addProperty("wt_unique_tag", tag);
                template.add("wt_friends", message(call, tag, "玩家#playerId#邀请你", tag));
                template.add("wt_session", message(call, tag, "玩家#playerId#邀请你", tag));
                templates.add(template);
            }
            JsonObject body = new JsonObject();
            body.add("result", templates);
            return new Reply(200, body.toString());
        });
        server.route("sns/wechat_redbag_count", call -> {
            AtomicInteger count = redPackets.get(String.valueOf(call.params.get("consumer_key")));
            JsonObject answer = new JsonObject();
            answer.addProperty("count", count == null ? 0 : count.get());
            return result(answer);
        });
        server.route("get_weixin_template", call -> {
            JsonObject template = new JsonObject();
            template.addProperty("weixin_title", "Jelly");
            template.addProperty("weixin_msg", "5".equals(call.params.get("type")) ? "好友邀请你一起玩" : "一起来玩吧");
            template.addProperty("weixin_msg_url", "http://" + call.host + "/Weixin/play");
            JsonObject body = new JsonObject();
            body.add("data", template);
            return new Reply(200, body.toString());
        });
        server.route("get_server_time", call -> {
            JsonObject time = new JsonObject();
            time.addProperty("time", System.currentTimeMillis() / 1000);
            return result(time);
        });
        server.route("Weixin/share_icon.png", call -> new Reply(icon()));
        server.route("sns/oauth2/access_token", call -> {
            String code = call.params.get("code");
            if (CoreRoutes.empty(call.params.get("appid")) || CoreRoutes.empty(call.params.get("secret"))
                    || !"authorization_code".equals(call.params.get("grant_type"))) {
                return wechatError(41002, "appid, secret or grant_type missing");
            }
            // Any non-empty code that has not been used before is taken here and gives the
            // machine's one user, unlike WeChat, which takes only a code it issued to that user.
            if (CoreRoutes.empty(code) || !usedCodes.add(code)) {
                return wechatError(40163, "code been used or invalid");
            }
            String openId = openIds.computeIfAbsent(call.params.get("appid"), k -> "o" + BackendServer.newId());
            String refresh = BackendServer.newId();
            refreshTokens.put(refresh, openId);
            return tokens(openId, refresh);
        });
        server.route("sns/oauth2/refresh_token", call -> {
            String openId = refreshTokens.get(String.valueOf(call.params.get("refresh_token")));
            if (openId == null || !"refresh_token".equals(call.params.get("grant_type"))) {
                return wechatError(40030, "invalid refresh_token");
            }
            return tokens(openId, call.params.get("refresh_token"));
        });
        server.route("sns/auth", call -> validToken(call) ? wechatError(0, "ok")
                : wechatError(40001, "invalid credential, access_token is invalid or not latest"));
        server.route("sns/userinfo", call -> {
            if (!validToken(call)) {
                return wechatError(40001, "invalid credential, access_token is invalid or not latest");
            }
            JsonObject user = new JsonObject();
            user.addProperty("openid", call.params.get("openid"));
            user.addProperty("nickname", "wx_" + call.params.get("openid").substring(1, 7));
            user.addProperty("sex", 0);
            user.add("privilege", new JsonArray());
            return new Reply(200, user.toString());
        });
    }

    /** For tests: WeChat's token server no longer takes the access tokens it gave (or, with all, any token). */
    public static void expireTokens(boolean all) {
        accessTokens.clear();
        if (all) {
            refreshTokens.clear();
        }
    }

    private static boolean validToken(Call call) {
        String openId = accessTokens.get(String.valueOf(call.params.get("access_token")));
        return openId != null && openId.equals(call.params.get("openid"));
    }

    /** A new access token for the open id, with the refresh token, as WeChat's token server answers. */
    private static Reply tokens(String openId, String refresh) {
        String access = BackendServer.newId();
        accessTokens.put(access, openId);
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", access);
        // expires_in reports 7200 seconds, but this stub never lets an access token lapse with
        // time, unlike WeChat, whose access tokens expire after that; here only expireTokens ends
        // them.
        answer.addProperty("expires_in", 7200);
        answer.addProperty("refresh_token", refresh);
        answer.addProperty("openid", openId);
        answer.addProperty("scope", "snsapi_userinfo");
        return new Reply(200, answer.toString());
    }

    private static Reply wechatError(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errcode", code);
        answer.addProperty("errmsg", message);
        return new Reply(200, answer.toString());
    }

    /** One message of a template: a web page (share_type 3) on this server, with the share icon. */
    private static JsonObject message(Call call, String title, String text, String page) {
        JsonObject message = new JsonObject();
        message.addProperty("title", title);
        message.addProperty("text", text);
        message.addProperty("link", "http://" + call.host + "/Weixin/" + page);
        message.addProperty("img_url", "http://" + call.host + "/Weixin/share_icon.png");
        message.addProperty("share_type", 3);
        return message;
    }

    private static Reply result(JsonObject result) {
        JsonObject body = new JsonObject();
        body.add("result", result);
        return new Reply(200, body.toString());
    }

    /** A plain 64 x 64 square as a PNG. */
    private static byte[] icon() {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, new Color(0x1a, 0xad, 0x19).getRGB());
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
