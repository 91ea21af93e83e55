package com.kx.jelly.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.apache.commons.codec.digest.DigestUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The backend stand-in's payment paths (the payment SDK's server is not rebuilt here): the SDK's
 * config with the products of the game's price table, sold through WeChat pay (method 79); orders
 * with WeChat's prepay fields; and the queries the SDK makes. An order stays "not paid" unless a
 * test's own call sets it paid; there are no redeem codes but those a test adds, no signed
 * agreements and no subscriptions.
 */
public final class PayRoutes {
    /** The SDK's switches ("config"), which a test may change before the start. */
    public static final Map<String, String> CONFIG = new ConcurrentHashMap<String, String>();
    /** The products of SkynetBaseUnityActivity's price table, in yuan. */
    static final String[][] PRODUCTS = {
            {"com.g2.icebubble.1yuan", "1", "冰泡泡1元礼包"},
            {"com.g2.icebubble.5yuan", "5", "冰泡泡5元礼包"},
            {"com.g2.icebubble.10yuan", "10", "冰泡泡10元礼包"},
            {"com.g2.icebubble.15yuan", "15", "冰泡泡15元礼包"},
    };
    static final String WECHAT_APP_ID = "wx_jelly_pay";
    static final String WECHAT_PARTNER_ID = "1000000001";

    /** Order id -> product id, and the orders set paid. */
    private static final Map<String, String> orders = new ConcurrentHashMap<String, String>();
    private static final Map<String, Boolean> paid = new ConcurrentHashMap<String, Boolean>();
    /** Redeem code -> reward, and code -> the player who redeemed it. */
    private static final Map<String, String> redeemCodes = new ConcurrentHashMap<String, String>();
    public static final Map<String, String> REDEEMED = new ConcurrentHashMap<String, String>();
    private static final AtomicInteger orderCount = new AtomicInteger();

    static {
        reset();
    }

    static void register(BackendServer server) {
        server.route("payments/config", call -> new BackendServer.Reply(200, result(config())));
        server.route("payments/create", PayRoutes::create);
        server.route("payments/owned", call -> {
            boolean owned = false;
            for (Map.Entry<String, String> order : orders.entrySet()) {
                owned |= order.getValue().equals(call.params.get("product_id")) && paid.containsKey(order.getKey());
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("owned", owned);
            return new BackendServer.Reply(200, result(answer));
        });
        server.route("payments/redeem", call -> {
            String code = call.params.get("code");
            String reward = code == null ? null : redeemCodes.remove(code);
            if (reward == null) {
                return error(404, "no such redeem code");
            }
            REDEEMED.put(code, String.valueOf(call.params.get("player_id")));
            JsonObject answer = new JsonObject();
            answer.addProperty("code", code);
            answer.addProperty("reward", reward);
            return new BackendServer.Reply(200, result(answer));
        });
        server.route("payments/agreement", call -> {
            String action = call.params.get("action");
            if ("sign".equals(action) || "verify".equals(action)) {
                return error(403, "no agreement can be signed");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("signed", false);
            return new BackendServer.Reply(200, result(answer));
        });
        server.route("payments/subscription", call -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("subscribed", false);
            return new BackendServer.Reply(200, result(answer));
        });
    }

    /** Back to the start: default switches, no orders, no redeem codes. */
    public static void reset() {
        CONFIG.clear();
        CONFIG.put("game_type", "0");
        CONFIG.put("sdk_version", "1.0");
        CONFIG.put("sound_status", "1");
        CONFIG.put("is_carrier_version", "false");
        orders.clear();
        paid.clear();
        redeemCodes.clear();
        REDEEMED.clear();
    }

    /** For tests only: the order has been paid. */
    public static void setPaid(String orderId) {
        paid.put(orderId, Boolean.TRUE);
    }

    /** For tests only: a code the server will redeem once. */
    public static void addRedeemCode(String code, String reward) {
        redeemCodes.put(code, reward);
    }

    private static JsonObject config() {
        JsonObject config = new JsonObject();
        JsonObject values = new JsonObject();
        for (Map.Entry<String, String> entry : CONFIG.entrySet()) {
            values.addProperty(entry.getKey(), entry.getValue());
        }
        config.add("config", values);
        JsonObject weixin = new JsonObject();
        weixin.addProperty("app_id", WECHAT_APP_ID);
        weixin.addProperty("partner_id", WECHAT_PARTNER_ID);
        JsonObject types = new JsonObject();
        types.add("weixin", weixin);
        config.add("payment_config", types);
        JsonObject wechatPay = new JsonObject();
        wechatPay.addProperty("id", 79);
        wechatPay.addProperty("type", "weixin");
        wechatPay.addProperty("method_type", 2);
        wechatPay.addProperty("operator", 0);
        JsonArray methods = new JsonArray();
        methods.add(wechatPay);
        config.add("methods", methods);
        JsonArray products = new JsonArray();
        for (String[] row : PRODUCTS) {
            JsonObject product = new JsonObject();
            product.addProperty("identifier", row[0]);
            product.addProperty("price", Float.parseFloat(row[1]));
            product.addProperty("name", row[2]);
            JsonArray ids = new JsonArray();
            ids.add(79);
            product.add("methods", ids);
            products.add(product);
        }
        config.add("products", products);
        return config;
    }

    /** A new order, not paid, with WeChat's prepay fields for it. */
    private static BackendServer.Reply create(BackendServer.Call call) {
        float price;
        try {
            price = Float.parseFloat(call.params.get("price"));
        } catch (RuntimeException e) {
            price = 0;
        }
        if (price <= 0) {
            return error(400, "no price");
        }
        String id = String.format("%08d", orderCount.incrementAndGet()) + BackendServer.newId().substring(0, 8);
        orders.put(id, String.valueOf(call.params.get("product_id")));
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        JsonObject order = new JsonObject();
        order.addProperty("id", id);
        order.addProperty("created", time);
        order.addProperty("appid", WECHAT_APP_ID);
        order.addProperty("partnerid", WECHAT_PARTNER_ID);
        order.addProperty("prepayid", "wx" + id);
        order.addProperty("noncestr", BackendServer.newId());
        order.addProperty("packagevalue", "Sign=WXPay");
        order.addProperty("timestamp", time);
        order.addProperty("sign", DigestUtils.sha1Hex(WECHAT_APP_ID + WECHAT_PARTNER_ID + "wx" + id + time));
        return new BackendServer.Reply(200, result(order));
    }

    private static String result(JsonObject value) {
        JsonObject body = new JsonObject();
        body.add("result", value);
        return body.toString();
    }

    private static BackendServer.Reply error(int status, String detail) {
        JsonObject body = new JsonObject();
        body.addProperty("err_detail", detail);
        return new BackendServer.Reply(status, body.toString());
    }
}
