package com.kx.jelly.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.commons.codec.binary.Base64;

import java.net.URLEncoder;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The backend stand-in's paths for the operators' billing and H5 pay (the payment SDK's server, the
 * operator's order page and the H5 order server are not rebuilt here):
 * - "payments/config" (PayRoutes') also lists MM SMS (37), Unicom SMS (39) and China Mobile's web
 *   (41) and SMS (42) orders with their parameters; the products are sold through them too, each
 *   with its own pay codes, for the channels in CARRIER_CHANNELS only (none unless a test adds one),
 *   and there a monthly subscription (MONTHLY) through Unicom's subscription command;
 * - "cm/order": China Mobile's order page for an order ("cpparam"): its pay link is the success
 *   address only when a test's own call set web orders paid, else the fail address;
 * - "channelCheckBeforePay": H5 pay is on (status 1) for the channels in H5_CHANNELS only;
 * - "app/createOrder": an H5 order for the Base64 order data, with its pay link, "h5pay", which
 *   shows the order not paid.
 */
public final class PaySmsRoutes {
    public static final Set<String> CARRIER_CHANNELS = ConcurrentHashMap.newKeySet();
    public static final Set<String> H5_CHANNELS = ConcurrentHashMap.newKeySet();
    /** The H5 orders made, by number, with the order data the app sent. */
    public static final ConcurrentHashMap<String, JsonObject> H5_ORDERS = new ConcurrentHashMap<String, JsonObject>();
    /** A monthly subscription, billed by Unicom's subscription command, for carrier channels. */
    public static final String MONTHLY = "com.g2.icebubble.month";
    static final String CU_SMS_NUMBER = "1065000000";
    static final String CM_SMS_PORT = "1065800000";
    private static volatile boolean webOrdersPaid;

    /** Back to the start: no carrier or H5 channel, no H5 order, web orders not paid. */
    public static void reset() {
        CARRIER_CHANNELS.clear();
        H5_CHANNELS.clear();
        H5_ORDERS.clear();
        webOrdersPaid = false;
    }

    /** For tests only: China Mobile's order page pays the orders. */
    public static void setWebOrdersPaid(boolean paid) {
        webOrdersPaid = paid;
    }

    static void register(BackendServer server, int port) {
        final String base = "http://127.0.0.1:" + port + "/";
        final BackendServer.Route[] config = new BackendServer.Route[1];
        config[0] = server.route("payments/config", call -> withCarrierBilling(config[0].answer(call), base,
                CARRIER_CHANNELS.contains(String.valueOf(call.params.get("channel_id")))));
        server.route("cm/order", call -> new BackendServer.Reply(200, "<html><body><p>中国移动 订单 " + call.params.get("cpparam")
                + " 金额 " + call.params.get("price") + "</p><a href=\"" + (webOrdersPaid ? "http://cmordersuccess/" : "http://cmorderfail/")
                + "\">确认支付</a></body></html>"));
        server.route("channelCheckBeforePay", call -> {
            JsonObject result = new JsonObject();
            result.addProperty("status", H5_CHANNELS.contains(String.valueOf(call.params.get("channel_id"))) ? 1 : 0);
            return new BackendServer.Reply(200, wrap(result));
        });
        server.route("app/createOrder", call -> {
            JsonObject order;
            try {
                order = JsonParser.parseString(new String(Base64.decodeBase64(call.params.get("data")), "UTF-8")).getAsJsonObject();
            } catch (Exception e) {
                return new BackendServer.Reply(400, "{\"err_detail\":\"bad order data\"}");
            }
            String orderNo = "H5" + BackendServer.newId().substring(0, 14);
            H5_ORDERS.put(orderNo, order);
            JsonObject payInfo = new JsonObject();
            try {
                payInfo.addProperty("deepLink", URLEncoder.encode(base + "h5pay?orderNo=" + orderNo, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            JsonObject info = new JsonObject();
            info.addProperty("orderNo", orderNo);
            info.add("payInfo", payInfo);
            JsonObject result = new JsonObject();
            result.addProperty("data", Base64.encodeBase64String(info.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8)));
            return new BackendServer.Reply(200, wrap(result));
        });
        server.route("h5pay", call -> new BackendServer.Reply(200, "{\"orderNo\":\"" + call.params.get("orderNo") + "\",\"paid\":false}"));
    }

    /** PayRoutes' config with the operators' methods, and for a carrier channel its products sold through them. */
    private static BackendServer.Reply withCarrierBilling(BackendServer.Reply reply, String base, boolean carrier) {
        if (reply.status != 200) {
            return reply;
        }
        JsonObject config = JsonParser.parseString(reply.body).getAsJsonObject().getAsJsonObject("result");
        JsonArray methods = config.getAsJsonArray("methods");
        methods.add(method(37, "mm", 1, params("appId", "300000000001", "appKey", "MMKEY0000000001")));
        methods.add(method(39, "cu", 2, params("tel", "4000000000", "company", "Jelly", "game.name", "冰泡泡")));
        methods.add(method(41, "cm", 1, params("cmUrl", base + "cm/order")));
        methods.add(method(42, "cm", 1, params("cmPort", CM_SMS_PORT)));
        config.getAsJsonObject("payment_config").add("mm", params("mm_sms_skin", "1"));
        config.getAsJsonObject("payment_config").add("cu", params("sms_number", CU_SMS_NUMBER));
        int n = 0;
        for (JsonElement item : carrier ? config.getAsJsonArray("products") : new JsonArray()) {
            JsonObject product = item.getAsJsonObject();
            n++;
            JsonObject own = new JsonObject();
            own.add("37", params("payCode", "30000000000" + n, "yjCode", "YJMM" + n));
            own.add("39", params("cuCode", "00" + n, "name", product.get("name").getAsString(), "yjCode", "YJCU" + n));
            own.add("42", params("cmCode", "CM00" + n));
            product.add("params", own);
            for (int id : new int[]{37, 39, 41, 42}) {
                product.getAsJsonArray("methods").add(id);
            }
        }
        if (carrier) {
            JsonObject month = new JsonObject();
            month.addProperty("identifier", MONTHLY);
            month.addProperty("price", 10);
            month.addProperty("name", "冰泡泡月卡");
            JsonArray ids = new JsonArray();
            ids.add(39);
            month.add("methods", ids);
            JsonObject own = new JsonObject();
            own.add("39", params("cuCode", "009", "cuSubscription", "SUBMONTH", "name", "冰泡泡月卡"));
            month.add("params", own);
            config.getAsJsonArray("products").add(month);
        }
        return new BackendServer.Reply(200, wrap(config));
    }

    private static JsonObject method(int id, String type, int operator, JsonObject params) {
        JsonObject method = new JsonObject();
        method.addProperty("id", id);
        method.addProperty("type", type);
        method.addProperty("method_type", 1);
        method.addProperty("operator", operator);
        method.add("params", params);
        return method;
    }

    private static JsonObject params(String... pairs) {
        JsonObject params = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            params.addProperty(pairs[i], pairs[i + 1]);
        }
        return params;
    }

    private static String wrap(JsonObject value) {
        JsonObject body = new JsonObject();
        body.add("result", value);
        return body.toString();
    }
}
