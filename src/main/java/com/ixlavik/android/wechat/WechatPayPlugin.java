/*
 * Runs a WeChat in-app payment: pay checks configuration, network, app presence and app API level,
 * then createPreOrder asks the backend to create an order, and createOrder sends the returned
 * prepay fields to the app as a PayReq. Results reach the caller's PluginResultHandler through
 * onPayResult, through order-creation failures, or through checkOrderStatus, which sends an
 * RSA-encrypted query and decrypts the reply. One shared instance holds per-payment state that
 * later callbacks read, so each pay call replaces the previous payment's state. onInitialize must
 * run before getString.
 */
package com.ixlavik.android.wechat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ixlavik.android.Ixlavik;
import com.ixlavik.android.wechat.bean.Payment;
import com.google.gson.JsonObject;
import com.ixlavik.lib.bean.PaymentMethod;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.internal.PluginInterface;
import com.ixlavik.lib.internal.RequestCallback;
import com.ixlavik.lib.internal.RequestExecutor;
import com.ixlavik.lib.internal.ResourceManager;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.ixlavik.lib.statistics.Count;
import com.ixlavik.lib.utils.DeviceUtils;
import com.ixlavik.lib.utils.LogUtil;
import com.ixlavik.lib.utils.RsaUtils;
import com.s1.lib.internal.ServerError;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Cipher;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class WechatPayPlugin extends AbstractPaymentPlugin implements PluginInterface {
    private static final String TAG = "WechatPayPlugin";

    /**
     * Handler for the current payment. Each pay call replaces it, and every result path skips
     * notification when it is null.
     */
    PluginResultHandler resultHandler;
    /**
     * Params of the current payment. onPayResult adds "third_status_code" to them, and the
     * order-created callback adds "order.id".
     */
    private HashMap<String, Object> payParams;
    private Activity activity;
    /**
     * Static, so the WXAPI handle from the first registration is reused by every later pay call
     * and by createOrder.
     */
    private static IWXAPI wxApi;
    /**
     * Set after the first registration so that later pay calls skip registerToWeixin. It stays
     * true for the life of the process.
     */
    private static boolean wxRegistered = false;
    /**
     * Holds "app_id" and "partner_id". pay sets it, and shouldFilter overwrites it without pay's
     * fallback.
     */
    private HashMap<String, String> paymentConfig;
    private String payFrom = "";
    private String productId = "";
    private String methodId = "";
    private static final String WEIXIN_PAY_TYPE = "weixin";
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_PENDING = 1;
    private ResourceManager resourceManager;
    /**
     * Zero-length array used only as the monitor for lazy creation in getInstance.
     */
    private static byte[] instanceLock = new byte[0];
    private static WechatPayPlugin instance = null;
    //微信支付flag的作用是为了告诉onResume方法，是否弹出支付是否完成的对话框
    public static int wechatPayFlag = 0;
    /**
     * Reset to false at the start of each pay call and logged by onResume.
     */
    public static boolean callbackFlag = false;


    private WechatPayPlugin() {
    }

    /**
     * Lazy singleton with double-checked locking. The unsynchronized null test avoids locking once
     * the instance exists, and the second test inside the lock stops two threads from both
     * creating one. The call also logs how long it took.
     */
    public static WechatPayPlugin getInstance() {
        long begin = System.currentTimeMillis();
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new WechatPayPlugin();
                }
            }
        }
        LogUtil.d("leaderboard", "init UserPlugin take time:" + (System.currentTimeMillis() - begin));
        return instance;
    }



    /**
     * Reads "app_id" from paymentConfig, so paymentConfig must already be set, as pay does first.
     * registerApp is attempted only when the factory returns a handle.
     */
    private void registerToWeixin(Context context) {
        String weixin_app_id = paymentConfig.get("app_id");
        LogUtil.d(TAG, "registerToWeixin weixin_app_id: " + weixin_app_id);

        wxApi = WXAPIFactory.createWXAPI(context, weixin_app_id);
        if (wxApi != null) {
            wxApi.registerApp(weixin_app_id);
        }
    }

    /**
     * Maps the app's result code to a plugin result: 0 (RESULT_SUCCESS) is OK, -1 a failure, -2 a
     * cancel. Any other value, including RESULT_PENDING's 1, is reported as a failure. Each branch
     * also records a matching count event. The code is stored in payParams first so holders of
     * those params can see it.
     */
    public void onPayResult(int flag) {
        LogUtil.d(TAG, "onPayResult " + flag);
        //add count data
        if (payParams != null){
            payParams.put("third_status_code", flag);
        }
        if (resultHandler != null) {
            if (flag == RESULT_SUCCESS) {
                resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK));
                Count.onActionReportEvent(productId, Count.WECHAT_PAY_SUCCESS, payFrom, methodId);
            } else if (flag == -1) {
                resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR,
                        getString("tips_purchase_failed")));
                Count.onActionReportEvent(productId, Count.WECHAT_PAY_FAIL, payFrom, methodId);
            } else if (flag == -2) {
                resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.CANCEL,
                        getString("tips_purchase_canceled")));
                Count.onActionReportEvent(productId, Count.WECHAT_PAY_CANCEL, payFrom, methodId);
            } else {
                resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR,
                        getString("tips_purchase_failed")));
                Count.onActionReportEvent(productId, Count.WECHAT_PAY_FAIL, payFrom, methodId);
            }
        }
        // Clearing the flag here means onResume will not also show the completion dialog for this
        // payment.
        wechatPayFlag = 0;
        LogUtil.i(TAG, "wechat onPayResult wechatpayFlag= " + wechatPayFlag);
    }

    /**
     * @param params  支付的参数
     * @param handler 回调的处理
     */
    @Override
    public void pay(final HashMap<String, Object> params, PluginResultHandler handler) {
        LogUtil.i(TAG, "wecaht pay ");
        this.payParams = params;
        this.resultHandler = handler;
        productId = (String) params.get("id");
        methodId = (String) params.get("methodid");
        // When no entry exists, the two config keys below are used instead. If either is empty,
        // the payment ends with a configuration error.
        paymentConfig = IxlavikCache.getPaymentConfig(WEIXIN_PAY_TYPE);

        callbackFlag = false;
        if (paymentConfig == null) {
            String partid = IxlavikCache.get().getConfig("wechat_partnerid");
            String appid = IxlavikCache.get().getConfig("weixin_app_id");
            if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(partid)) {
                if (resultHandler != null) {
                    resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR,
                            getString("wechat_configuration_fail")));
                }
                return;
            }
            paymentConfig = new HashMap<String, String>();
            paymentConfig.put("app_id", appid);
            paymentConfig.put("partner_id", partid);
        }

        // Persisted on every pay call, so the stored app id, partner id and identifier describe
        // the most recent payment.
        saveWechatConfig(paymentConfig.get("app_id"), paymentConfig.get("partner_id"));
        saveIdentifier((String) params.get("identifier"));
        // Registration happens at most once per process, and only when the SDK class can be
        // loaded.
        if (wxRegistered == false && sdkIsEnabled()) {
            registerToWeixin(IxlavikCache.get().getApplicationContext());
            wxRegistered = true;
        }


        payFrom = (String) params.get("pay_from");
        LogUtil.d(TAG, " Wechat pay_from = " + payFrom);
        // Only the casual pay_from value records a click event here.
        if (payFrom.equals(Count.VALUE_CASUAL)) {
            Count.onActionReportEvent(productId, Count.WECHAT_PAY_CLICK, payFrom, methodId);
        }
        activity = (Activity) params.get("context");
        // With no activity in the params, the network check is skipped.
        if (activity != null && !DeviceUtils.isNetworkAvailable(activity)) {
            super.makeToast(getString("wechat_network_no_good"));
            if (resultHandler != null) {
                resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR,
                        getString("wechat_network_error")));
            }
            return;
        }

        if (!wxApi.isWXAppInstalled()) {
            super.makeToast(getString("wechat_dont_install"));
            if (resultHandler != null) {
                resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, getString("wechat_dont_install")));
            }
            return;
        }

        // 验证微信版本，判断是否支持一键支付
        boolean isPaySupported = wxApi.getWXAppSupportAPI() >= 0x22000001;
        // The flag is set before the order request so that onResume shows the completion dialog
        // when the activity next resumes. onFail clears it again if the order cannot be created.
        if (isPaySupported) {
            wechatPayFlag = 1;
            createPreOrder(params);

        } else {
            super.makeToast(getString("wechat_version_small"));
            if (resultHandler != null) {
                resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, getString("wechat_version_small")));
            }
            return;
        }
    }

    /**
     * Stores the identifier under "identifier_wechat" in the "ixlavik_p" preferences. Mode 0 is
     * private, and commit writes synchronously before returning.
     */
    private void saveIdentifier(String identifier) {
        SharedPreferences sp = IxlavikCache.get().getApplicationContext().getSharedPreferences("ixlavik_p", 0);
        sp.edit().putString("identifier_wechat", identifier).commit();
    }


    /**
     * Both ids go through one editor, so they are committed together to the same preferences file
     * as the identifier.
     */
    private void saveWechatConfig(String appid, String partnerid) {
        Context ctx = IxlavikCache.get().getApplicationContext();
        SharedPreferences sp = ctx.getSharedPreferences("ixlavik_p", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("wechatappid", appid);
        editor.putString("wechatpartnerid", partnerid);
        editor.commit();
    }

    /**
     * 服务端创建订单，返回prepayid给客户端使用。
     */
    private void createPreOrder(final HashMap<String, Object> params) {

        final Activity act = (Activity) params.get("context");
        // An empty method id defaults to "79", and parseMethodId also falls back to 79 for
        // non-numeric text, so payMethod is always a usable int.
        if (TextUtils.isEmpty(methodId)) {
            methodId = "79";
        }
        final int payMethod = parseMethodId(methodId);
        // Unboxes a Float. A price of -1 skips everything below, so this call then produces no
        // dialog, request or result.
        final float rmb = (Float) params.get("price");
        if (rmb != -1) {
            LogUtil.i(TAG, params.toString());
            float discount = 1.0f;
            // The discount is parsed from its string form: a value of 0.8 becomes "0.8", then
            // 0.8f, and is sent back as "0.8". Without the key it stays 1.0.
            if (params.containsKey("customDiscount")) {
                String value = "" + params.get("customDiscount");
                discount = Float.parseFloat(value);
            }
            String productId = (String) params.get("id");
            // A non-cancelable progress dialog blocks the user until a request callback dismisses
            // it.
            final ProgressDialog dialog = new ProgressDialog(act);
            dialog.setMessage(getString("wechat_createorder"));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            HashMap<String, Object> extral_infoMap = new HashMap<String, Object>();
            extral_infoMap.put("product_id", productId);
            extral_infoMap.put("p_version", 1);
            extral_infoMap.put("appid", paymentConfig.get("app_id"));
            extral_infoMap.put("discount", discount + "");
            extral_infoMap.put("wx_version", "v3");
            extral_infoMap.put("extral_info", params.get("extraInfo"));
            // 网游sdk增加回传参数
            if ("1".equals(IxlavikCache.get().getConfig("game_type"))) {
                extral_infoMap.put("product_name", params.get("desc_online"));
            }
            final int finalRechargeType;
            int usingType = (Integer) params.get("type");
            // Type 3, or either online pay_from value, selects recharge type 8 and copies every
            // intent extra except "price" into the request. All other payments use type 2.
            if (usingType == 3 || Count.VALUE_ONLINE_NORMAL.equals(payFrom) || Count.VALUE_ONLINE_FAST.equals(payFrom)) {
                finalRechargeType = 8;
                // Reads the intent from the activity field set in pay, which holds the same
                // "context" param as act.
                Bundle extras = activity.getIntent().getExtras();
                if (extras != null) {
                    extras.remove("price");
                    for (String key : extras.keySet()) {
                        Object value = extras.get(key);
                        extral_infoMap.put(key, value);
                        LogUtil.i(TAG, key + " = " + value);
                    }
                }
            } else {
                finalRechargeType = 2;
            }
            // Removed after the extras copy, so an "isDirect" extra is never sent.
            extral_infoMap.remove("isDirect");
            PaymentInitializer.init();
            RequestCallback cb = new RequestCallback() {
                @Override
                public void onSuccess(Object o) {
                    // Dismissal is wrapped so that a failed dismiss cannot stop the order from
                    // reaching the app.
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Payment createdTransaction = (Payment) o;
                    LogUtil.d(TAG,"第0步");
                    // When an order-created listener is registered, it receives the identifier,
                    // numeric method id, server order id, creation time and extra info before the
                    // order is sent to the app.
                    if (Ixlavik.mOrderCreatedCallback != null) {
                        LogUtil.d(TAG,"mOrderCreatedCallback != null");
                    	Ixlavik.OrderCreatedCallback.OrderCreatedResult result=new Ixlavik.OrderCreatedCallback.OrderCreatedResult();
                    	LogUtil.d(TAG,"第一步");
                    	result.identifier =(String) params.get("identifier");
                    	LogUtil.d(TAG,"第二步");
                        result.methodId = payMethod;
                    	LogUtil.d(TAG,"第三步");
                        result.orderid = createdTransaction.id;
                    	LogUtil.d(TAG,"第四步");
                        result.orderCreatedTime = createdTransaction.created;
                    	LogUtil.d(TAG,"第五步");
                        result.extra = (String) params.get("extraInfo");
                    	LogUtil.d(TAG,"第六步");
                        Ixlavik.mOrderCreatedCallback.onOrderCreated(result);
                    	LogUtil.d(TAG,"第七步");
                        LogUtil.d(TAG,"result.identifier="+result.identifier+",  result.methodId="+result.methodId+
                        		",  result.orderid="+result.orderid+",  result.orderCreatedTime="+result.orderCreatedTime+
                        		", result.extra="+result.extra);
                    }
                    LogUtil.d(TAG,"第八步");
                    // Sends the prepay data to the app, then records the order id in params and in
                    // orderId, which checkOrderStatus later queries.
                    createOrder(createdTransaction);
                    params.put("order.id", createdTransaction.id);
                    orderId = createdTransaction.id;

                    // Online-game configs also get a CREATED_ORDER result carrying extra info,
                    // server id and order id. This is not the final payment result.
                    if ("1".equals(IxlavikCache.get().getConfig("game_type"))) {
                        JsonObject config = new JsonObject();
                        config.addProperty("extral_info", (String) params.get("extraInfo"));
                        config.addProperty("server_id", (String) params.get("serverId"));
                        config.addProperty("order_id", createdTransaction.id);
                        if (resultHandler != null) {
                            resultHandler.onHandlePluginResult(new PluginResult(
                                    PluginResult.Status.CREATED_ORDER,
                                    config));
                        }
                    }
                }

                @Override
                public void onFail(ServerError error) {
                    // Clears the flag so onResume shows no completion dialog for an order that was
                    // never created.
                    wechatPayFlag = 0;
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                    }
                    // Error code 2 is reported as OK with the message "already_paid". Any other
                    // error becomes ERROR with the error's text.
                    if (error.err_code == 2) {
                        PluginResult result = new PluginResult(
                                PluginResult.Status.OK, "already_paid");
                        if (resultHandler != null) {
                            resultHandler.onHandlePluginResult(result);
                        }
                    } else {
                        if (resultHandler != null) {
                            resultHandler.onHandlePluginResult(new PluginResult(
                                    PluginResult.Status.ERROR,
                                    error.toString()));
                        }
                    }
                }
            };
            // Base fields go in first and putAll runs last, so any same-named key from
            // extral_infoMap replaces them, including copied intent extras. For example, an extra
            // named "quantity" would override 1. A price of 6.0f is sent as "6.0" in both
            // "recharge" and "price".
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("type", String.valueOf(finalRechargeType));
            map.put("recharge", String.valueOf(rmb));
            map.put("quantity", 1);
            map.put("channel_id", IxlavikCache.get().getChannelId());
            map.put("paymethod", String.valueOf(payMethod));
            //签名、支付渠道、支付信息相关参数
            map.put("price", String.valueOf(rmb));
            map.put("auth_game_type", IxlavikCache.get().getConfig("game_type"));
            map.put("cli_ver",IxlavikCache.get().getConfig("sdk_version"));
            if (extral_infoMap != null) {
                map.putAll(extral_infoMap);
            }
            // Runs in the background. The callback above receives the server's reply parsed as a
            // Payment.
            RequestExecutor.makeRequestInBackground("POST", "payments/create",
                    map, 1052929,
                    Payment.class, cb);
        }
    }

    /**
     * Returns 79 when parsing fails: "abc" gives 79, while "80" gives 80.
     */
    private int parseMethodId(String methodid) {
        int id = 79;
        try {
            id = Integer.parseInt(methodid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * A null Payment ends the payment with an error. Otherwise the prepay fields are copied into a
     * PayReq and sent through the shared WXAPI handle.
     */
    final void createOrder(Payment createdTransaction) {
        if (createdTransaction == null) {
            if (resultHandler != null) {
                resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "Payment is Empty!"));    //返回给游戏，创建订单失败
            }
        } else {
            LogUtil.d(TAG, createdTransaction.toString());
            PayReq req = getPayReqfromJson(createdTransaction);
            wxApi.sendReq(req);
        }
    }

    /**
     * Copies the seven fields from the server's Payment into the SDK request one for one; no value
     * is computed or checked here.
     */
    private static PayReq getPayReqfromJson(Payment createdTransaction) {


        PayReq req = new PayReq();
        req.appId = createdTransaction.appid;
        req.nonceStr = createdTransaction.noncestr;
        req.packageValue = createdTransaction.packagevalue;
        req.partnerId = createdTransaction.partnerid;
        req.prepayId = createdTransaction.prepayid;
        req.timeStamp = createdTransaction.timestamp;
        req.sign = createdTransaction.sign;
        return req;
    }


    /**
     * Joins the pairs in list order as name=value separated by '&', with no trailing '&', then
     * hashes the string with HashUtil.sha1. For example, pairs (a,1),(b,2) give "a=1&b=2". Needs
     * at least one pair, since the last pair is appended outside the loop.
     */
    private String genSign(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();

        int i = 0;
        for (; i < params.size() - 1; i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append(params.get(i).getName());
        sb.append('=');
        sb.append(params.get(i).getValue());

        String ret = HashUtil.sha1(sb.toString());
        Log.d(TAG, "genSign, sha1 = " + ret);
        return ret;
    }

    /**
     * Builds the string table that getString reads. Any getString call before this runs has no
     * ResourceManager to use.
     */
    @Override
    protected void onInitialize(Context context) {
        resourceManager = new ResourceManager(context);
        resourceManager.addStringPath("ixlavik/resouce", "string", "values.xml");
        resourceManager.commit();
    }

    public String getString(String name) {
        return resourceManager.getString(name);
    }

    /**
     * sdk jar是否存在
     *
     * @return 如果sdk存在，返回true，否则，返回false。
     */
    public boolean sdkIsEnabled() {
        // Class.forName with initialize false only checks that the SDK class can be loaded,
        // without running its static initializers. Catching Throwable also covers linkage errors
        // such as NoClassDefFoundError.
        boolean b = true;
        try {
            Class.forName("com.tencent.mm.sdk.openapi.IWXAPI", false, getClass().getClassLoader());
        } catch (Throwable e) {
            b = false;
            e.printStackTrace();
        }
        return b;
    }

    /**
     * 微信sdk是否存在
     *
     * @return 如果sdk存在，返回true，否则，返回false。
     */
    @Override
    public boolean isEnabled() {
        // Performs the same load check as sdkIsEnabled, exposed through the overridden isEnabled.
        boolean b = true;
        try {
            Class.forName("com.tencent.mm.sdk.openapi.IWXAPI", false,
                    getClass().getClassLoader());
        } catch (Throwable e) {
            b = false;
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Returns true when the network is down, when the "weixin" payment config lacks either id, or
     * when the app package is not installed. Unlike pay, it tries no fallback to the separate
     * config keys.
     */
    @Override
    public boolean shouldFilter(HashMap<String, Object> params) {
        boolean b = false;
        boolean networkUnavailable = !DeviceUtils.isNetworkAvailable(IxlavikCache.get().getApplicationContext());
        paymentConfig = IxlavikCache.getPaymentConfig(WEIXIN_PAY_TYPE);
        boolean configMissing = paymentConfig == null || paymentConfig.get("app_id") == null || paymentConfig.get("partner_id") == null;
        if (configMissing) {
            LogUtil.d("WechatPayPlugin", "wechat appid、partner_id is empty");
        }
        b = networkUnavailable || configMissing || !isWechatAvilible();
        return b;
    }

    public boolean isWechatAvilible() {
        // Checks presence by the package name "com.tencent.mm", separately from the SDK's
        // isWXAppInstalled used in pay.
        boolean ret = DeviceUtils.isAppInstalled(IxlavikCache.get().getApplicationContext(), "com.tencent.mm");
        LogUtil.i(TAG, "isWechatAvilible" + ret);
        return ret;
    }

    @Override
    public int getCreateOrderPoint(PaymentMethod p) {
        return ORDER_IN_PLUGIN;
    }

    @Override
    public void onResume(Activity activity) {
        LogUtil.i(TAG, "wechat onResume = " + wechatPayFlag);
        // Flag 1 means pay started an order and no result has cleared the flag yet. The dialog
        // shows once, and the flag is reset on both branches, so later resumes show nothing.
        if (wechatPayFlag == 1) {
            showResultDialog(activity, "已经在微信中完成了支付");
            wechatPayFlag = 0;
            LogUtil.i(TAG, "isCallbackToGameNoByWechat = " + callbackFlag);
        } else {
            wechatPayFlag = 0;
        }
        super.onResume(activity);
    }

    /**
     * Empty until an order is created. checkOrderStatus compares the server's order_id against it.
     */
    String orderId = "";

    /**
     * Shows a wait dialog and POSTs a single "sign" field: JSON holding the current Unix time in
     * seconds, orderId and pay method 79, RSA-encrypted by rsaSign and Base64-encoded. The reply's
     * result.sign is URL-decoded, decrypted by decode and parsed.
     */
    final void checkOrderStatus(final Activity act) {
        final ProgressDialog dialog = new ProgressDialog(act);
        dialog.setMessage(getString("third_pay_result_wait"));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        HashMap<String, Object> params = new HashMap<String, Object>();
        JsonObject json = new JsonObject();
        long date = System.currentTimeMillis() / 1000;
        json.addProperty("date", date);
        json.addProperty("order_id", orderId);
        json.addProperty("pay_method", 79);
        LogUtil.i(TAG, "json" + json);
        Base64 codec = new Base64();
        String signStr = new String(codec.encode(rsaSign(json.toString())));
        LogUtil.i(TAG, "sign = " + signStr);
        params.put("sign", signStr);

        String url = "";
        // The endpoint depends on ServerConfig.environment: 3 or 4 selects one host, 2 another,
        // and any other value the default HTTPS host.
        if (com.ixlavik.lib.config.ServerConfig.environment == 3 || com.ixlavik.lib.config.ServerConfig.environment == 4) {
            // 测试环境
            url = "http://test.api.example/get_payment_status";
        } else if (com.ixlavik.lib.config.ServerConfig.environment == 2) {
            url = "http://gray.api.example/get_payment_status";
        } else {
            url = "https://api.example:443/get_payment_status";
        }
        RequestExecutor.makeRequestInBackground("POST", url,
                params, android.R.raw.nodomain,
                String.class, new RequestCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        dialog.dismiss();
                        if (o != null) {
                            String response = (String) o;
                            LogUtil.i(TAG, "Response = " + response);
                            // parse it to get the result value
                            JSONObject json;
                            // Any exception while parsing reaches the outer catch and reports
                            // failure. This includes a missing "result" object or a null from
                            // decode.
                            try {
                                json = new JSONObject(response);
                                LogUtil.i(TAG, "json = " + json.optJSONObject("result"));
                                // decrypt
                                try {
                                    String encodedEncryptedData = json.optJSONObject("result").optString("sign");
                                    String decodedEncryptedData = URLDecoder.decode(encodedEncryptedData, "UTF-8");
                                    String result = decode(decodedEncryptedData);
                                    LogUtil.i(TAG, "result =" + result);
                                    JSONObject resultJson = new JSONObject(result);
                                    String status = resultJson.optString("status");
                                    String order_id = resultJson.optString("order_id");
                                    // Both checks must pass. Status "10000" for a different order
                                    // still counts as a failure.
                                    if ("10000".equals(status) && orderId.equals(order_id)) {
                                        notifypaySuccess();
                                    } else {
                                        notifypayFail();
                                    }
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                    notifypayFail();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                notifypayFail();
                            }
                        } else {
                            notifypayFail();
                        }
                    }

                    @Override
                    public void onFail(ServerError error) {
                        dialog.dismiss();
                        notifypayFail();
                    }
                });
    }

    /**
     * The result and the count event are both skipped when no handler is set.
     */
    final void notifypaySuccess() {
        LogUtil.i(TAG, "notify pay success");
        if (resultHandler != null) {
            resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK));
            Count.onActionReportEvent(productId, Count.WECHAT_PAY_SUCCESS, payFrom, methodId);
        }
    }

    final void notifypayFail() {
        LogUtil.i(TAG, "notify pay fail");
        if (resultHandler != null) {
            resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR,
                    getString("tips_purchase_failed")));
            Count.onActionReportEvent(productId, Count.WECHAT_PAY_FAIL, payFrom, methodId);
        }
    }

    /**
     * Encrypts the string's bytes, in the platform default charset, with RSA/ECB/PKCS1Padding
     * under the embedded X.509 public key. Any exception is printed and yields null, including
     * input too long for one padded block.
     */
    private byte[] rsaSign(String jsonArray) {
        byte[] retArray = null;
        try {
            LogUtil.i(TAG, "jsonArray = " + jsonArray);
            byte[] compressedBytes = jsonArray.getBytes();
            byte[] zfile_byte = new Base64().decode("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDczwo3vjIb+Xa9+xfOxzkODhAakss39GubdgPLyl+XPmCkwCc53htPsfWdV2EqHA9AK4T/gPcXPgxniaguNrGGaUn9s+jliMF88O3aR68rAC/CgxdvEkapAH34qtrRrV4TTSdiXIOQmwS9u+3O4wteHbZ2S/9vBBMIbRh3RIgDpQIDAQAB");
            X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(zfile_byte);
            PublicKey pubkey = KeyFactory.getInstance("RSA").generatePublic(x509EncodedKeySpec);
            Cipher cp = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cp.init(Cipher.ENCRYPT_MODE, pubkey);
            retArray = cp.doFinal(compressedBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retArray;
    }

    /**
     * Base64-decodes the input and passes it, with the same embedded key string, to
     * RsaUtils.decryptByPublicKey. The bytes become a String in the default charset. Returns null
     * on any exception, which checkOrderStatus then reports as failure.
     */
    final String decode(String encodedEncryptedData) {
        String decodedEncryptedData;
        try {
            decodedEncryptedData = new String(RsaUtils.decryptByPublicKey(Base64.decodeBase64(encodedEncryptedData),
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDczwo3vjIb+Xa9+xfOxzkODhAakss39GubdgPLyl+XPmCkwCc53htPsfWdV2EqHA9AK4T/gPcXPgxniaguNrGGaUn9s+jliMF88O3aR68rAC/CgxdvEkapAH34qtrRrV4TTSdiXIOQmwS9u+3O4wteHbZ2S/9vBBMIbRh3RIgDpQIDAQAB"));
        } catch (Exception e) {
            e.printStackTrace();
            decodedEncryptedData = null;
        }
        return decodedEncryptedData;
    }

    /**
     * setCancelable(false) stops the back key from closing the dialog, so it closes through its
     * single button. That button's ResultDialogListener receives this plugin and the activity.
     */
    private void showResultDialog(final Activity act, String msg) {
        AlertDialog dlg = new AlertDialog.Builder(act)
                .setTitle(getString("third_pay_result"))
                .setMessage(msg)
                .setPositiveButton(getString("third_pay_result_certain"), new ResultDialogListener(this, act)).create();
        dlg.setCancelable(false);
        dlg.show();
    }
}
