package com.ixlavik.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;

import com.ixlavik.lib.bean.PaymentMethod;
import com.ixlavik.lib.bean.Product;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.internal.RequestCallback;
import com.ixlavik.lib.internal.RequestExecutor;
import com.ixlavik.lib.internal.ResourceManager;
import com.ixlavik.lib.plugin.PaymentFrame;
import com.ixlavik.lib.plugin.PluginManager;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.ixlavik.lib.plugin.interfaces.OnAppInitListener;
import com.ixlavik.lib.statistics.Count;
import com.ixlavik.lib.utils.UtilTool;
import com.s1.lib.internal.ApiHelper;
import com.s1.lib.internal.ServerError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The payment SDK. initialize loads the SDK's config from the server ("payments/config": switches,
 * payment types, methods and products) and always ends in onSdkInitializeCompleted, on the thread
 * that called it. A purchase takes the product's payment methods in the server's order and uses
 * the first whose plugin is in the app, enabled, fit for the SIM and not filtered out; the order is
 * created on the server ("payments/create", by the plugin itself where it says so), the plugin
 * pays, and its answer becomes a PurchaseResult: 1 paid, 3 cancelled, 2 failed. Each purchase
 * answers its callback once, on the main thread.
 */
public final class Ixlavik {
    private static final String TAG = "Ixlavik";
    private static final String PREFS = "ixlavik_p";
    private static final String KEY_PURCHASED = "purchased";
    private static final int FLAG_SIGN = 0x1;

    public static final int SOUND_STATUS_ON = 1;
    public static final int SOUND_STATUS_OFF = 2;
    /**
     * 3 is also what getSoundStatus returns before the server's value is known.
     */
    public static final int SOUND_STATUS_LAST_SET = 3;

    /**
     * The callback of the purchase under way when it wants to hear of its order; the plugins that
     * create their own order tell it here.
     */
    public static OrderCreatedCallback mOrderCreatedCallback;

    /**
     * Every purchase and every text dialog runs through this, so they and their callbacks run on
     * the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static ResourceManager resources;

    public interface PurchaseCallback {
        void onPurchaseSucceeded(String identifier);

        void onPurchaseFailed(String identifier, String errMsg);
    }

    /** A purchase callback that gets the whole result instead of the two plain outcomes. */
    public interface PurchaseCallback2 extends PurchaseCallback {
        void onPurchaseCompleted(PurchaseResult result);

        class PurchaseResult {
            public static final int PAID = 1;
            public static final int FAILED = 2;
            public static final int CANCELED = 3;

            public int code;
            public String message;
            public String identifier;
            public int methodId;
            public int methodType;
            public String orderid;
        }
    }

    /** A purchase callback that also hears when the order exists on the server. */
    public interface OrderCreatedCallback extends PurchaseCallback2 {
        void onOrderCreated(OrderCreatedResult result);

        class OrderCreatedResult {
            public String identifier;
            public int methodId;
            public String orderid;
            public String orderCreatedTime;
            public String extra;
        }
    }

    public interface PaymentListener {
        void onSuccess(String result);

        void onFail(String message);
    }

    public interface OrderCallback {
        void onOrderCreated(Map<String, Object> order);

        void onFailed(String message);
    }

    public interface ExitCallback {
        void onExitConfirmed();

        void onExitCanceled();
    }

    /** Hears the end of initialize. */
    public static abstract class IxlavikInterface {
        /**
         * Empty by default, so a listener overrides only what it needs.
         */
        public void onSdkInitializeCompleted() {
        }
    }

    public static void onApplicationCreate(Context context) {
        IxlavikCache.get().setApplicationContext(context);
        PluginManager.getInstance(context).onApplicationCreate(context);
    }

    public static void initialize(final Activity activity, IxlavikSettings settings, final IxlavikInterface listener) {
        final IxlavikCache cache = IxlavikCache.get();
        cache.setApplicationContext(activity);
        cache.setCurrentActivity(activity);
        cache.setSettings(settings);
        final PluginManager plugins = PluginManager.getInstance(activity);
        // Completion is posted back to the caller's looper; a thread without one gets it on the
        // main thread instead.
        Looper looper = Looper.myLooper();
        final Handler caller = new Handler(looper != null ? looper : Looper.getMainLooper());
        final Runnable completed = new Runnable() {
            @Override
            public void run() {
                for (AbstractPaymentPlugin plugin : plugins.getPlugins()) {
                    try {
                        if (plugin.isEnabled() && plugin instanceof OnAppInitListener) {
                            ((OnAppInitListener) plugin).onAppInit(activity);
                        }
                    } catch (RuntimeException e) {
                        // a plugin that cannot start (MM without its method's config) stays uninitialized; init goes on
                        Log.w(TAG, plugin.getClass().getSimpleName() + " not started: " + e);
                    }
                }
                if (listener != null) {
                    listener.onSdkInitializeCompleted();
                }
            }
        };
        // Without network the config stays as it was and initialize completes at once, posted so
        // it never runs inside this call.
        if (!ApiHelper.isAvailable()) {
            caller.post(completed);
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("channel_id", settings.channelId);
        RequestExecutor.makeRequestInBackground("GET", "payments/config", params, FLAG_SIGN, String.class, new RequestCallback() {
            @Override
            public void onSuccess(Object body) {
                try {
                    JSONObject config = new JSONObject((String) body).optJSONObject("result");
                    // A reply without "result" leaves the config as it was and still completes.
                    if (config != null) {
                        // The cache gets the switches before the payment frame loads methods and
                        // products from the same object.
                        cache.load(config);
                        plugins.getPaymentFrame().load(config);
                    }
                } catch (JSONException e) {
                    Log.w(TAG, "payment config not read: " + e);
                }
                // Success, an unreadable reply and a failure each post completion once, so the
                // listener is always called exactly once.
                caller.post(completed);
            }

            @Override
            public void onFail(ServerError error) {
                Log.w(TAG, "payment config not loaded: " + error);
                caller.post(completed);
            }
        });
    }

    public static void setCurrentActivity(Activity activity) {
        IxlavikCache.get().setCurrentActivity(activity);
    }

    public static void setAccountInfo(Activity activity, IxlavikAccount account) {
        if (activity != null) {
            IxlavikCache.get().setCurrentActivity(activity);
        }
        IxlavikCache.get().setAccount(account);
    }

    public static void setCharegeOnce(boolean once) {
        IxlavikCache.get().setChargeOnce(once);
    }

    public static void onResume(Activity activity) {
        // The resumed activity becomes current, which the purchases without an activity argument
        // use.
        IxlavikCache.get().setCurrentActivity(activity);
        for (AbstractPaymentPlugin plugin : PluginManager.getInstance(activity).getPlugins()) {
            if (plugin.isEnabled()) {
                plugin.onResume(activity);
            }
        }
    }

    public static void onPause(Activity activity) {
        for (AbstractPaymentPlugin plugin : PluginManager.getInstance(activity).getPlugins()) {
            if (plugin.isEnabled()) {
                plugin.onPause(activity);
            }
        }
    }

    /**
     * The game's coin charge: the price given, or (price -1) the amount the player types in. The
     * coin name stands for the product.
     */
    public static void showChargePage(float price, String coinName, final String extraInfo, final String outOrderId,
                                      final int type, final PurchaseCallback callback) {
        final Activity activity = IxlavikCache.get().getCurrentActivity();
        final String identifier = coinName == null ? "charge" : coinName;
        // A positive price is charged as it is, with count 1; zero or below, e.g. -1, asks the
        // player instead.
        if (price > 0) {
            purchase(activity, identifier, price, 1, -1, 0, extras(extraInfo, outOrderId, type), callback);
            return;
        }
        askText(activity, string("charge_title"), string("charge_hint"),
                InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, new TextAnswer() {
                    @Override
                    public void onText(String text) {
                        float amount;
                        try {
                            // Empty or unreadable input reads as 0, which purchase turns down as
                            // "no amount to pay".
                            amount = Float.parseFloat(text);
                        } catch (NumberFormatException e) {
                            amount = 0;
                        }
                        purchase(activity, identifier, amount, 1, -1, 0, extras(extraInfo, outOrderId, type), callback);
                    }

                    @Override
                    public void onCancel() {
                        // A cancel answers the callback as a cancelled purchase, on the main
                        // thread like any other.
                        new PurchaseAnswer(identifier, callback).finish(PurchaseCallback2.PurchaseResult.CANCELED,
                                string("tips_purchase_canceled"));
                    }
                });
    }

    public static void purchaseProduct(String identifier, float count, String desc, String extraInfo, String outOrderId,
                                       int type, PurchaseCallback callback) {
        HashMap<String, Object> extra = extras(extraInfo, outOrderId, type);
        // A null desc falls back to the product's name in purchase.
        extra.put("desc_online", desc);
        purchase(IxlavikCache.get().getCurrentActivity(), identifier, null, count, -1, 0, extra, callback);
    }

    public static void purchaseProduct(Activity activity, String identifier, int type, PurchaseCallback callback) {
        purchase(activity, identifier, null, 1, -1, 0, extras(null, null, type), callback);
    }

    public static void purchaseProduct(Activity activity, String identifier, int payId, float count, PurchaseCallback callback) {
        // These overloads pass type 2, so the payment counts as casual unless the config's
        // game_type is "1".
        purchase(activity, identifier, null, count, payId, 0, extras(null, null, 2), callback);
    }

    public static void purchaseProduct(Activity activity, String identifier, String extraInfo, int type, PurchaseCallback callback) {
        purchase(activity, identifier, null, 1, -1, 0, extras(extraInfo, null, type), callback);
    }

    public static void purchaseProduct(Activity activity, String identifier, int payId, String customOrderId,
                                       PurchaseCallback callback) {
        purchase(activity, identifier, null, 1, payId, 0, extras(null, customOrderId, 2), callback);
    }

    /** A purchase through a third party (no SMS billing). */
    public static void purchaseProductWithThirdPay(Activity activity, String identifier, PurchaseCallback callback) {
        purchaseProductWithThirdPay(activity, identifier, null, callback);
    }

    public static void purchaseProductWithThirdPay(Activity activity, String identifier, String extraInfo,
                                                   PurchaseCallback callback) {
        // The method kind limits the choice to third-party methods.
        purchase(activity, identifier, null, 1, -1, PaymentMethod.TYPE_THIRD_PAY, extras(extraInfo, null, 2), callback);
    }

    public static void subscription(Activity activity, String identifier, int payId, PurchaseCallback callback) {
        HashMap<String, Object> extra = extras(null, null, 2);
        extra.put("subscription", Boolean.TRUE);
        purchase(activity, identifier, null, 1, payId, 0, extra, callback);
    }

    public static void subscriptionclose(Activity activity, String identifier, int payId, PaymentListener listener) {
        // payId is sent as text; a null identifier is left out of the request.
        ask("payments/subscription", params("action", "close", "product_id", identifier, "pay_id", payId), listener);
    }

    public static void subscriptionquery(Activity activity, String identifier, int payId, PaymentListener listener) {
        ask("payments/subscription", params("action", "query", "product_id", identifier, "pay_id", payId), listener);
    }

    private static HashMap<String, Object> extras(String extraInfo, String outOrderId, int type) {
        HashMap<String, Object> extra = new HashMap<String, Object>();
        // Null values are kept here; purchase copies them all into the plugin's parameters.
        extra.put("extraInfo", extraInfo);
        extra.put("outOrderId", outOrderId);
        extra.put("type", type);
        return extra;
    }

    /**
     * The purchase itself, on the main thread: a price of null is the product's price times the
     * count; payId -1 lets the SDK choose; methodType 0 takes any kind of method.
     */
    private static void purchase(final Activity activity, final String identifier, final Float price, final float count,
                                 final int payId, final int methodType, final HashMap<String, Object> extra,
                                 final PurchaseCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                PurchaseAnswer answer = new PurchaseAnswer(identifier, callback);
                // Only one purchase's order callback is remembered: a new purchase replaces it,
                // and a plain callback clears it.
                mOrderCreatedCallback = callback instanceof OrderCreatedCallback ? (OrderCreatedCallback) callback : null;
                Product product = PluginManager.getInstance(activity).getPaymentFrame().getProduct(identifier);
                // With no price, a product at 6 bought 2 times gives 12; an unknown product gives
                // 0 and fails below.
                float amount = price != null ? price : product == null ? 0 : product.price * count;
                if (amount <= 0) {
                    answer.finish(PurchaseCallback2.PurchaseResult.FAILED,
                            product == null && price == null ? "unknown product: " + identifier : "no amount to pay");
                    return;
                }
                // A copy, so the purchase's own keys never land in the caller's extras.
                HashMap<String, Object> params = new HashMap<String, Object>(extra);
                params.put("context", activity);
                params.put("price", amount);
                params.put("id", identifier);
                params.put("identifier", identifier);
                if (params.get("desc_online") == null && product != null) {
                    params.put("desc_online", product.name);
                }
                // Every caller fills "type" through extras, so the cast never meets null; type 3
                // or game_type "1" makes it an online payment.
                boolean online = (Integer) params.get("type") == 3 || "1".equals(IxlavikCache.get().getConfig("game_type"));
                params.put("pay_from", online ? Count.VALUE_ONLINE_NORMAL : Count.VALUE_CASUAL);
                // choose also writes "pluginName" and the method's parameters into params for the
                // filter check.
                PaymentMethod method = choose(identifier, payId, methodType, params);
                if (method == null) {
                    answer.finish(PurchaseCallback2.PurchaseResult.FAILED, "no payment method for " + identifier);
                    return;
                }
                // The chosen method's parameters are also merged at the top level, overriding any
                // key of the same name.
                params.putAll(PluginManager.getInstance(activity).getPaymentFrame().paramsOf(method, identifier));
                params.put("methodid", String.valueOf(method.id));
                // Kept on the answer so the result can report the method and the order id.
                answer.method = method;
                answer.params = params;
                AbstractPaymentPlugin plugin = PluginManager.getInstance(activity).getPlugin(method.type);
                // Plugins that create their own order pay at once; for the rest the server creates
                // the order first.
                if (plugin.getCreateOrderPoint(method) == AbstractPaymentPlugin.ORDER_IN_PLUGIN) {
                    plugin.pay(params, answer);
                } else {
                    createOrderThenPay(plugin, method, params, count, answer);
                }
            }
        });
    }

    private static void createOrderThenPay(final AbstractPaymentPlugin plugin, final PaymentMethod method,
                                           final HashMap<String, Object> params, float count, final PurchaseAnswer answer) {
        IxlavikAccount account = IxlavikCache.get().getAccount();
        // The price sent is the computed amount, not the unit price: 12 for two of a product at 6.
        HashMap<String, Object> order = orderParams((String) params.get("identifier"), (Float) params.get("price"), count,
                method.id, account == null ? null : account.userId, account == null ? null : account.gameId);
        order.put("extral_info", params.get("extraInfo"));
        order.put("out_order_id", params.get("outOrderId"));
        RequestExecutor.makeRequestInBackground("POST", "payments/create", order, FLAG_SIGN, HashMap.class, new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                Map<?, ?> created = (Map<?, ?>) result;
                // A reply without "id" gives the text "null" as order id.
                String orderId = String.valueOf(created.get("id"));
                params.put("order.id", orderId);
                // The order is announced only while this purchase's callback is still the
                // remembered one; a newer purchase has replaced it otherwise.
                if (mOrderCreatedCallback != null && mOrderCreatedCallback == answer.callback) {
                    OrderCreatedCallback.OrderCreatedResult notice = new OrderCreatedCallback.OrderCreatedResult();
                    notice.identifier = answer.identifier;
                    notice.methodId = method.id;
                    notice.orderid = orderId;
                    notice.orderCreatedTime = created.get("created") == null ? null : String.valueOf(created.get("created"));
                    notice.extra = (String) params.get("extraInfo");
                    mOrderCreatedCallback.onOrderCreated(notice);
                }
                // Pays only once the order exists, with its id in params under "order.id".
                plugin.pay(params, answer);
            }

            @Override
            public void onFail(ServerError error) {
                // The plugin is never called when the order cannot be created.
                answer.finish(PurchaseCallback2.PurchaseResult.FAILED, error.toString());
            }
        });
    }

    private static HashMap<String, Object> orderParams(String identifier, float price, float count, int payId,
                                                       String playerId, String gameId) {
        // Every value is sent as text and null ones are left out: price 12 and count 2 go as
        // "12.0" and "2.0".
        return params("product_id", identifier, "price", String.valueOf(price), "quantity", String.valueOf(count),
                "paymethod", String.valueOf(payId), "channel_id", IxlavikCache.get().getChannelId(),
                "player_id", playerId, "game_id", gameId);
    }

    /**
     * The first method of the product (of every method, for no product) that can pay now: the one
     * asked for, of the kind asked for, for this SIM, with its plugin in the app, enabled and not
     * filtered out.
     */
    private static PaymentMethod choose(String identifier, int payId, int methodType, HashMap<String, Object> params) {
        PluginManager plugins = PluginManager.getInstance(null);
        int operator = UtilTool.getSimOperatorType(IxlavikCache.get().getApplicationContext());
        // Methods come in the server's order and the first that passes wins, so that order sets
        // the priority.
        for (PaymentMethod method : plugins.getPaymentFrame().methodsFor(identifier)) {
            // A negative payId takes any method, methodType 0 any kind, operator 0 any SIM.
            if ((payId >= 0 && method.id != payId) || (methodType != 0 && method.methodType != methodType)
                    || (method.operator != 0 && method.operator != operator)) {
                continue;
            }
            AbstractPaymentPlugin plugin = plugins.getPlugin(method.type);
            // Written before the filter check so shouldFilter sees the method being tried; a
            // skipped method's keys stay until the next one overwrites them.
            params.put("pluginName", method.type);
            // the plugin finds its method's parameters for the product under its type ("mm")
            params.put(method.type, plugins.getPaymentFrame().paramsOf(method, identifier));
            if (plugin != null && plugin.isEnabled() && !plugin.shouldFilter(params)) {
                return method;
            }
        }
        return null;
    }

    private static PaymentMethod choose(String identifier, int payId, int methodType) {
        // Queries check with only the identifier; a real purchase's filter also sees its price and
        // extras.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", identifier);
        params.put("identifier", identifier);
        return choose(identifier, payId, methodType, params);
    }

    private static Product product(String identifier) {
        return PluginManager.getInstance(null).getPaymentFrame().getProduct(identifier);
    }

    /** Turns the plugin's answer into the purchase's result, once. */
    private static final class PurchaseAnswer implements PluginResultHandler {
        final String identifier;
        final PurchaseCallback callback;
        PaymentMethod method;
        HashMap<String, Object> params;
        private boolean answered;

        PurchaseAnswer(String identifier, PurchaseCallback callback) {
            this.identifier = identifier;
            this.callback = callback;
        }

        @Override
        public void onHandlePluginResult(PluginResult result) {
            switch (result.getStatus()) {
                // CREATED_ORDER is only a step; the purchase waits for the final status.
                case CREATED_ORDER:
                    return;
                case OK:
                    finish(PurchaseCallback2.PurchaseResult.PAID, result.getMessage());
                    return;
                case CANCEL:
                    finish(PurchaseCallback2.PurchaseResult.CANCELED, result.getMessage());
                    return;
                // Any other status counts as failed.
                default:
                    finish(PurchaseCallback2.PurchaseResult.FAILED, result.getMessage());
            }
        }

        /**
         * Synchronized with the flag, so a second answer is dropped whichever thread it comes on.
         */
        synchronized void finish(int code, String message) {
            if (answered) {
                return;
            }
            answered = true;
            // The remembered order callback is cleared only if it is still this purchase's.
            if (mOrderCreatedCallback == callback) {
                mOrderCreatedCallback = null;
            }
            // Only a paid purchase is recorded on the device.
            if (code == PurchaseCallback2.PurchaseResult.PAID) {
                recordPurchase(identifier);
            }
            final PurchaseCallback2.PurchaseResult result = new PurchaseCallback2.PurchaseResult();
            result.code = code;
            result.message = message;
            result.identifier = identifier;
            result.methodId = method == null ? 0 : method.id;
            result.methodType = method == null ? 0 : method.methodType;
            // Null when no order was created through the server here.
            result.orderid = params == null ? null : (String) params.get("order.id");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // PurchaseCallback2 gets every outcome; a plain callback hears a cancel as a
                    // failure.
                    if (callback instanceof PurchaseCallback2) {
                        ((PurchaseCallback2) callback).onPurchaseCompleted(result);
                    } else if (callback != null && result.code == PurchaseCallback2.PurchaseResult.PAID) {
                        callback.onPurchaseSucceeded(result.identifier);
                    } else if (callback != null) {
                        callback.onPurchaseFailed(result.identifier, result.message);
                    }
                }
            });
        }
    }

    private static SharedPreferences prefs() {
        return IxlavikCache.get().getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    static void recordPurchase(String identifier) {
        // Copied, since the set getStringSet returns must not be changed in place.
        Set<String> purchased = new HashSet<String>(prefs().getStringSet(KEY_PURCHASED, new HashSet<String>()));
        purchased.add(identifier);
        // apply writes in the background, but the new set is in memory at once for
        // isProductPurchased.
        prefs().edit().putStringSet(KEY_PURCHASED, purchased).apply();
    }

    /** Whether this device has paid for the product. */
    public static boolean isProductPurchased(String identifier) {
        // Kept on the device only, so clearing the app's data forgets every purchase.
        return prefs().getStringSet(KEY_PURCHASED, new HashSet<String>()).contains(identifier);
    }

    public static boolean hasPaymentMethod(String identifier) {
        return product(identifier) != null && choose(identifier, -1, 0) != null;
    }

    /** Whether the product would be billed by SMS on this device. */
    public static boolean isSmsUser(String identifier) {
        PaymentMethod method = product(identifier) == null ? null : choose(identifier, -1, 0);
        return method != null && method.methodType == PaymentMethod.TYPE_SMS;
    }

    /** China Telecom asks the player to confirm an SMS payment a second time where the server says so. */
    public static boolean isNeedCTPayConfirm() {
        return "true".equals(IxlavikCache.get().getConfig("ct_pay_confirm"))
                && UtilTool.getSimOperatorType(IxlavikCache.get().getApplicationContext()) == UtilTool.OPERATOR_CHINA_TELECOM;
    }

    /** The server's "sound_status" (1 on, 2 off, 3 as the player last set it); 3 until it is known. */
    public static int getSoundStatus() {
        try {
            // A missing or non-numeric value gives 3; any other number is returned as it stands.
            return Integer.parseInt(IxlavikCache.get().getConfig("sound_status"));
        } catch (NumberFormatException e) {
            return SOUND_STATUS_LAST_SET;
        }
    }

    public static boolean isSoundEnabled() {
        // Only 2 turns sound off; 3, as last set, counts as on.
        return getSoundStatus() != SOUND_STATUS_OFF;
    }

    /** Whether this is the operators' own edition of the game (the server's "is_carrier_version"). */
    public static boolean isOperaterVersion() {
        return "true".equals(IxlavikCache.get().getConfig("is_carrier_version"));
    }

    public static String getGivensForProduct(String identifier) {
        Product product = product(identifier);
        return product == null ? null : product.givens;
    }

    /** Every product's bonus items, as a JSON object from identifier to givens. */
    public static void getGivensListForProduct(PaymentListener listener) {
        JSONObject givens = new JSONObject();
        try {
            for (Product product : PluginManager.getInstance(null).getPaymentFrame().getProducts()) {
                if (product.givens != null) {
                    // Products without givens are left out.
                    givens.put(product.identifier, product.givens);
                }
            }
        } catch (JSONException e) {
            listener.onFail(e.toString());
            return;
        }
        listener.onSuccess(givens.toString());
    }

    /** The price of the product in yuan. */
    public static void getProductInfoByIdentifier(String identifier, PaymentListener listener) {
        Product product = product(identifier);
        if (product == null) {
            listener.onFail("unknown product: " + identifier);
        } else {
            listener.onSuccess(String.valueOf(product.price));
        }
    }

    /** The id of the method a payment of no product would use. */
    public static void getPredictPayment(PaymentListener listener) {
        getPredictPayment(null, listener);
    }

    /** The id of the method the product's purchase would use. */
    public static void getPredictPayment(String identifier, PaymentListener listener) {
        // A named but unknown product has no method; a null identifier asks among every method.
        PaymentMethod method = identifier != null && product(identifier) == null ? null : choose(identifier, -1, 0);
        if (method == null) {
            listener.onFail("no payment method for " + identifier);
        } else {
            listener.onSuccess(String.valueOf(method.id));
        }
    }

    public static void isAvailablePayment(Activity activity, int payId, PaymentListener listener) {
        // The method must pass for this SIM with its plugin enabled, for no particular product.
        if (choose(null, payId, 0) == null) {
            listener.onFail("payment " + payId + " is not available");
        } else {
            listener.onSuccess(String.valueOf(payId));
        }
    }

    /** The SIM's operator and each method with whether it can pay now, as JSON. */
    public static void getPayPreInfo(Activity activity, PaymentListener listener) {
        try {
            JSONArray methods = new JSONArray();
            for (PaymentMethod method : PluginManager.getInstance(activity).getPaymentFrame().methodsFor(null)) {
                methods.put(new JSONObject().put("id", method.id).put("type", method.type)
                        .put("method_type", method.methodType).put("available", choose(null, method.id, 0) != null));
            }
            listener.onSuccess(new JSONObject().put("operator", UtilTool.getSimOperatorType(activity))
                    .put("methods", methods).toString());
        } catch (JSONException e) {
            listener.onFail(e.toString());
        }
    }

    /** Whether the product can be billed by SMS on this device: "true" or "false". */
    public static void isSupportSms(String identifier, PaymentListener listener) {
        if (product(identifier) == null) {
            listener.onFail("unknown product: " + identifier);
        } else {
            // An unknown product fails; a known one answers "true" or "false".
            listener.onSuccess(String.valueOf(choose(identifier, -1, PaymentMethod.TYPE_SMS) != null));
        }
    }

    /** Asks the server whether the player owns the product. */
    public static void isOwnProudct(String playerId, String identifier, PaymentListener listener) {
        ask("payments/owned", params("player_id", playerId, "product_id", identifier), listener);
    }

    public static void thirdPayAgreementQuery(int payId, PaymentListener listener) {
        ask("payments/agreement", params("action", "query", "pay_id", payId), listener);
    }

    public static void thirdPayAgreementSign(int payId, String phone, String agentId, PaymentListener listener) {
        ask("payments/agreement", params("action", "sign", "pay_id", payId, "phone", phone, "agent_id", agentId), listener);
    }

    public static void thirdPaySignAckVerify(int payId, String ackCode, PaymentListener listener) {
        ask("payments/agreement", params("action", "verify", "pay_id", payId, "ack_code", ackCode), listener);
    }

    public static void thirdPayAgreementunsign(int payId, PaymentListener listener) {
        ask("payments/agreement", params("action", "unsign", "pay_id", payId), listener);
    }

    /** Creates an order on the server, without paying it; the callback gets the order. */
    @SuppressWarnings("unchecked")
    public static void createOrder(Activity activity, int payId, String identifier, String playerId,
                                   Map<String, Object> extensionParameters, String gameId, float count,
                                   final OrderCallback callback) {
        Product product = product(identifier);
        if (product == null) {
            callback.onFailed("unknown product: " + identifier);
            return;
        }
        // The amount is the price times the count, as in a purchase: two of a product at 6 sends
        // "12.0".
        HashMap<String, Object> order = orderParams(identifier, product.price * count, count, payId, playerId, gameId);
        if (extensionParameters != null) {
            // Extension parameters go in last, so they override any standard field of the same
            // name.
            order.putAll(extensionParameters);
        }
        RequestExecutor.makeRequestInBackground("POST", "payments/create", order, FLAG_SIGN, HashMap.class, new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                callback.onOrderCreated((Map<String, Object>) result);
            }

            @Override
            public void onFail(ServerError error) {
                callback.onFailed(error.toString());
            }
        });
    }

    /** Adds a payment method and the plugin class that serves it. */
    public static void registerPaymentPlugin(Context context, Class<?> pluginClass, PaymentMethod method) {
        PluginManager plugins = PluginManager.getInstance(context);
        // Registered under the method's type, the key choose uses to find the plugin.
        plugins.register(method.type, pluginClass);
        plugins.getPaymentFrame().addMethod(method);
    }

    /** The redeem view: the player types a code, which the server redeems for the logged-in player. */
    public static void showRedeemView(final Activity activity, final PaymentListener listener) {
        askText(activity, string("redeem_title"), string("redeem_hint"), InputType.TYPE_CLASS_TEXT, new TextAnswer() {
            @Override
            public void onText(String code) {
                getRedeemResult(activity, code, listener);
            }

            @Override
            public void onCancel() {
                listener.onFail("cancel");
            }
        });
    }

    public static void getRedeemResult(Activity activity, String code, PaymentListener listener) {
        IxlavikAccount account = IxlavikCache.get().getAccount();
        // Without an account, player_id is left out of the request.
        ask("payments/redeem", params("code", code, "player_id", account == null ? null : account.userId), listener);
    }

    /**
     * The exit dialog, built at once on the calling (main) thread: confirm and cancel each answer
     * the callback.
     */
    public static void showExit(Activity activity, final ExitCallback callback) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(string("exit_title"))
                .setMessage(string("exit_message"))
                .setPositiveButton(string("confirm"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        callback.onExitConfirmed();
                    }
                })
                .setNegativeButton(string("cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        callback.onExitCanceled();
                    }
                })
                .create();
        // Not cancelable, so the callback always hears confirm or cancel.
        dialog.setCancelable(false);
        dialog.show();
    }

    /** The China Mobile edition's exit: the exit dialog, whose confirm finishes the activity. */
    public static void showCmExit(Activity activity) {
        showCmExit(activity, null);
    }

    public static void showCmExit(final Activity activity, final ExitCallback callback) {
        showExit(activity, callback != null ? callback : new ExitCallback() {
            @Override
            public void onExitConfirmed() {
                activity.finish();
            }

            @Override
            public void onExitCanceled() {
            }
        });
    }

    /** Posts to the server and hands the reply's "result" (as JSON text) or the error to the listener. */
    private static void ask(String path, HashMap<String, Object> params, final PaymentListener listener) {
        RequestExecutor.makeRequestInBackground("POST", path, params, FLAG_SIGN, String.class, new RequestCallback() {
            @Override
            public void onSuccess(Object body) {
                try {
                    Object result = new JSONObject((String) body).opt("result");
                    // A reply without "result" is handed over whole, as is one that is not JSON.
                    listener.onSuccess(result == null ? (String) body : result.toString());
                } catch (JSONException e) {
                    listener.onSuccess((String) body);
                }
            }

            @Override
            public void onFail(ServerError error) {
                listener.onFail(error.toString());
            }
        });
    }

    /**
     * Takes an even count of arguments, each name followed by its value; null values are dropped
     * and the rest sent as text.
     */
    private static HashMap<String, Object> params(Object... pairs) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                params.put((String) pairs[i], String.valueOf(pairs[i + 1]));
            }
        }
        return params;
    }

    private interface TextAnswer {
        void onText(String text);

        void onCancel();
    }

    /** A dialog with a text field; confirm gives its text, cancel gives up. */
    private static void askText(final Activity activity, final String title, final String hint, final int inputType,
                                final TextAnswer answer) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                final EditText field = new EditText(activity);
                field.setHint(hint);
                field.setInputType(inputType);
                AlertDialog dialog = new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setView(field)
                        .setPositiveButton(string("confirm"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                // The text is trimmed, so spaces alone read as empty.
                                answer.onText(field.getText().toString().trim());
                            }
                        })
                        .setNegativeButton(string("cancel"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                answer.onCancel();
                            }
                        })
                        .create();
                // Not cancelable, so the answer is always one of the two buttons.
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

    /**
     * Loaded once, on first use, from the application context; synchronized so two threads never
     * both build it.
     */
    private static synchronized String string(String name) {
        if (resources == null) {
            resources = new ResourceManager(IxlavikCache.get().getApplicationContext());
            resources.addStringPath("ixlavik/resouce", "string", "values.xml");
            resources.commit();
        }
        return resources.getString(name);
    }
}
