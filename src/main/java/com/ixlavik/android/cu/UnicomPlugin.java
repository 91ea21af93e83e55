/*
 * Routes a purchase request to one of several carrier billing SDKs and reports the outcome through
 * a PluginResultHandler. pay reads the request map into fields, then picks the YJ path, a
 * customCommand subscription, the older multimode SMS SDK, or the dcLoader Utils pay called by
 * reflection. Callback classes in this package read and write the shared fields productId,
 * methodId, orderId, price, activity, smsCode, payCancelled and payFailed. For each non-YJ
 * payment, the outcome state is reset and the SMS-sent receiver is registered before the SDK
 * starts. A result callback or error path later unregisters the receiver, and a missing sent
 * broadcast is reported as a timeout at that point.
 */
package com.ixlavik.android.cu;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.ixlavik.lib.internal.ConfigFileReader;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.internal.ResourceManager;
import com.ixlavik.lib.internal.UnipayResultListener;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.ixlavik.lib.plugin.interfaces.OnAppInitListener;
import com.ixlavik.lib.plugin.interfaces.OnPauseListener;
import com.ixlavik.lib.plugin.interfaces.OnResumeListener;
import com.ixlavik.lib.statistics.Count;
import com.ixlavik.lib.utils.LogUtil;
import com.ixlavik.lib.utils.OrderNumWorker;
import com.ixlavik.lib.utils.UtilTool;
import com.multimode_billing_sms.ui.MultiModePay;
import com.unicom.dcLoader.Utils;
import com.wf.plugin.API.WfAPI;
import com.yj.YJPay;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UnicomPlugin extends AbstractPaymentPlugin implements OnAppInitListener, OnPauseListener, OnResumeListener {

    private static final String TAG = "UnicomPlugin";
    /**
     * When true, onAppInit returns right after the operator check without probing the SDK classes.
     */
    private static boolean cuVersion2 = false;

    /**
     * Built in onInitialize. getString and the callbacks' toast texts depend on it, so it must be
     * set before any payment.
     */
    ResourceManager resources;

    String productId = "";
    String methodId = "";
    private String orderId = "";

    /**
     * Holds the is_wfsdk config value read at the start of each pay. Starting and stopping the wf
     * session happen only when it is exactly "true".
     */
    private String wfEnabled = null;

    /**
     * Set by pay from the request's context and price entries, and read later by the callbacks
     * when they close the wf session.
     */
    Activity activity = null;
    float price = 0.0f;

    public String getString(String r) {
        return resources.getString(r);
    }

    /**
     * 888 marks that no SMS-sent broadcast has arrived yet. SmsSentReceiver replaces it with the
     * broadcast result code, and the Unipay success paths set it to -1. Together with the two
     * flags below, unregisterSmsReceiver uses it to decide whether a send timeout is reported.
     */
    int smsCode = 888;
    boolean payCancelled = false;
    boolean payFailed = false;

    /**
     * Loads the cu string resources from the values.xml path and commits them. It then creates an
     * empty marker file in the app's files directory if the file is absent; a failure to create it
     * is only printed.
     */
    @Override
    protected void onInitialize(Context context) {
        resources = new ResourceManager(context);
        resources.addStringPath("ixlavik/resouce/cu", "string", "values.xml");
        resources.commit();
        String markerPath = context.getFilesDir().getAbsolutePath() + File.separator + "x900082.dat";
        File markerFile = new File(markerPath);
        if (!markerFile.exists()) {
            try {
                markerFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Has an empty body, so calling it has no effect.
     */
    public static void onApplicationCreate(final Context ctx) {
    }

    /**
     * Expects the map to hold context (an Activity), price (a Float), id and methodid; a price of
     * another type makes the cast throw before anything else runs. Every request gets a click
     * statistics event first.
     */
    public void pay(final HashMap<String, Object> inMap, final PluginResultHandler handler) {
        activity = (Activity) inMap.get("context");
        this.price = (Float) inMap.get("price");
        productId = (String) inMap.get("id");
        methodId = (String) inMap.get("methodid");

        String cuSubscription = (String) inMap.get("cuSubscription");
        Count.onActionReportEventOne(productId, Count.CU_PAY_CLICK, methodId);

        wfEnabled = IxlavikCache.get().getConfig("is_wfsdk");
        String isLySDK = IxlavikCache.get().getConfig("is_lysdk");
        String yjCode = (String) inMap.get("yjCode");
        LogUtil.d("is_lysdk", "isLySdk" + isLySDK + "yjCode" + yjCode);

        // The YJ path is taken only when is_lysdk is exactly "true" and a non-empty yjCode is
        // given. It returns here whatever the outcome, so no order id, receiver or cuCode check
        // applies to it. A non-empty cuSubscription selects the monthly channel.
        if (isLySDK != null && "true".equals(isLySDK) && yjCode != null && !TextUtils.isEmpty(yjCode)) {
            if (isYJSDKEnabled()) {
                Activity activity = (Activity) inMap.get("context");
                LogUtil.d(TAG, "YJPay activity:" + activity + ",handler:" + handler);
                // With a null activity or handler, nothing is started and no result is reported.
                if (activity != null && handler != null) {
                    YJPay(activity, yjCode, !TextUtils.isEmpty(cuSubscription), handler);
                }
            } else {
                if (handler != null) {
                    PluginResult result = new PluginResult(PluginResult.Status.ERROR, "not_supported");
                    handler.onHandlePluginResult(result);
                }
            }
            return;
        }

        String cuCode = (String) inMap.get("cuCode");
        // Without a cuCode, the request is refused with ERROR "not_supported" before any state is
        // reset or any receiver is registered.
        if (TextUtils.isEmpty(cuCode)) {
            if (handler != null) {
                PluginResult result = new PluginResult(PluginResult.Status.ERROR, "not_supported");
                handler.onHandlePluginResult(result);
            }
            return;
        }

        orderId = (String) inMap.get("order.id");
        // A missing order id is generated with 24 characters. A given id is left-padded with zeros
        // to 24, so "123" becomes 21 zeros followed by "123". Longer ids are kept as they are.
        if (TextUtils.isEmpty(orderId)) {
            orderId = OrderNumWorker.maker(24);
            LogUtil.d(TAG, "===>create orderId=" + orderId);
        } else {
            StringBuffer s = new StringBuffer(orderId);
            while (s.length() < 24) {
                s.insert(0, "0");
            }
            orderId = s.toString();
        }
        LogUtil.d(TAG, "===> orderId=" + orderId);
        // Registered before any SDK call, so the SMS-sent broadcast can reach SmsSentReceiver. It
        // is unregistered in the result callbacks. Each payment starts with no broadcast and no
        // outcome yet.
        smsCode = 888;
        payCancelled = false;
        payFailed = false;
        registerSmsReceiver();
        Context ctx = (Context) inMap.get("context");
        String tel = (String) inMap.get("tel");
        String company = (String) inMap.get("company");
        // This local shadows the price field with the text of the Float, for example "6.0", which
        // the SDK calls receive as a string.
        String price = inMap.get("price").toString();
        String name = (String) inMap.get("name");
        String gameName = (String) inMap.get("game.name");
        LogUtil.d(TAG, "===> cuSubscription=" + cuSubscription);
        // A non-empty cuSubscription goes through customCommand, whose CommandCallback closes the
        // wf session. Plain payments started through the dcLoader pay close it from
        // UnipayListener.
        if (!TextUtils.isEmpty(cuSubscription)) {
            startwfPlugin((Activity) inMap.get("context"), true);// start wfsdk for cu subscription

            unicomSubscription(ctx, cuSubscription, handler);
        } else {
            startwfPlugin((Activity) inMap.get("context"), false);// start wfsdk

            boolean oldSdkVersion = false;
            // The older SDK is detected by whether MultiModePay can be loaded. Any Throwable,
            // including a missing class, leaves the newer dcLoader path selected.
            try {
                Class.forName("com.multimode_billing_sms.ui.MultiModePay");
                oldSdkVersion = true;
            } catch (Throwable e) {
            }

            if (oldSdkVersion) {
                LogUtil.i(TAG, "old cuCode:" + cuCode);
                SmsCallback uiCallBack = new SmsCallback(this, handler);

                // use_cu_modify, compared without regard to case, switches the older SDK path to
                // UnicomSmsSender with the same arguments and callback.
                boolean is_use_cu = "true".equalsIgnoreCase(IxlavikCache.get().getConfig("use_cu_modify"));
                if (is_use_cu) {
                    UnicomSmsSender sender = UnicomSmsSender.getInstance();
                    UnicomSmsSender.setEnableSend(true); // 开启sdk自己发送短信模式

                    UnicomSmsSender.setSupportOtherPay(false);

                    sender.sms(ctx, company, tel, gameName, name, price, cuCode, uiCallBack);
                } else {

                    MultiModePay payObj = MultiModePay.getInstance();
                    payObj.setEnableSend(true); // 开启sdk自己发送短信模式
                    payObj.setSupportOtherPay(false); // 支付完成直接显示结果。
                    payObj.sms(
                            ctx,
                            company,
                            tel,
                            gameName,
                            name,
                            price,
                            cuCode,
                            uiCallBack);
                }

            } else {
                LogUtil.i(TAG, "cuCode:" + cuCode + "thread = " + Thread.currentThread().getName());
                // Tries three dcLoader pay signatures in turn: first setBaseInfo plus the
                // six-argument pay, then a four-argument pay that carries orderId, then a
                // three-argument pay. getDeclaredMethod and getMethod throw when a signature is
                // absent, so each missing one falls through to the next catch.
                try {
                    Utils mUnipayObject;
                    Method m;
                    Class<?> utilsClass;
                    mUnipayObject = Utils.getInstances();

                    utilsClass = Class.forName("com.unicom.dcLoader.Utils");
                    m = utilsClass.getDeclaredMethod("setBaseInfo", android.content.Context.class, boolean.class, boolean.class, String.class);
                    if (m != null) {
                        // Finding setBaseInfo alone is what marks the SDK as 1.1.0 in the log; the
                        // three values passed to it are fixed.
                        m.invoke(mUnipayObject, ctx, false, true, "");
                        LogUtil.i(TAG, "cu sdk version = 1.1.0");
                    }

                    // The amount is truncated to whole units, so "6.0" gives 6 and "2.5" gives 2;
                    // it is then passed as its decimal string.
                    int money = (int) Float.parseFloat(price);
                    m = utilsClass.getDeclaredMethod("pay", new Class[]{
                            android.content.Context.class,
                            String.class,
                            String.class,
                            String.class,
                            String.class,
                            String.class,
                            Utils.UnipayPayResultListener.class});
                    if (m != null) {
                        // The empty strings fill the third and sixth parameters; orderId is not
                        // passed in this signature.
                        m.invoke(mUnipayObject, ctx, cuCode, "", name, String.valueOf(money), "", new UnipayListener(handler));
                    }
                } catch (Throwable e) {
                    e.printStackTrace();

                    try {
                        // Looked up by name through getMethod, so only a public method with this
                        // exact four-parameter signature matches.
                        Object mUnipayObject = Class.forName("com.unicom.dcLoader.Utils").getMethod("getInstances").invoke(null);

                        Method m = mUnipayObject.getClass().getMethod("pay",
                                android.content.Context.class,
                                String.class,
                                String.class,
                                Utils.UnipayPayResultListener.class);
                        m.invoke(mUnipayObject, ctx, cuCode, orderId, new UnipayListener(handler));
                        Log.i("cc", "onApplicationCreate finish 2.0");
                    } catch (Throwable e1) {
                        e1.printStackTrace();

                        // Last fallback: a three-argument pay. If this also fails, the payment
                        // fails: the handler gets ERROR and the receiver is unregistered.
                        try {
                            Object mUnipayObject = Class.forName("com.unicom.dcLoader.Utils").getMethod("getInstances").invoke(null);
                            Method m = mUnipayObject.getClass().getMethod("pay",
                                    android.content.Context.class,
                                    String.class,
                                    Utils.UnipayPayResultListener.class);
                            m.invoke(mUnipayObject, ctx, cuCode, new UnipayListener(handler));
                            Log.i("cc", "onApplicationCreate finish");
                        } catch (Throwable e2) {
                            e2.printStackTrace();
                            payFailed = true;
                            if (handler != null) {
                                handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR));
                            }
                            unregisterSmsReceiver();
                        }
                    }
                }

            }
        }
    }

    /**
     * start wfsdk for plugin
     **/
    private void startwfPlugin(Activity activity, boolean subscription) {
        // Only an exact "true" enables the wf session. A Throwable from WfAPI, including a missing
        // class, is logged and the payment continues.
        if (this.wfEnabled != null && "true".equals(this.wfEnabled)) {
            try {
                WfAPI.startWf(activity, 2, subscription);
                LogUtil.i(TAG, "use WfAPI CU startWf ok");

            } catch (Throwable e) {
                LogUtil.i(TAG, "use WfAPI CU startWf fail");
                e.printStackTrace();
            }
        } else {
            LogUtil.i(TAG, "unsupport Wfsdk");
        }
    }

    /**
     * stop wfsdk for plugin
     **/
    final void stopwfPlugin(Activity activity, final int result, float price, boolean subscription) {
        // Mirrors startwfPlugin: it is skipped unless is_wfsdk was "true", and any Throwable is
        // caught and logged, so it cannot throw into the callbacks that call it.
        if (this.wfEnabled != null && "true".equals(this.wfEnabled)) {
            try {
                WfAPI.stopWf(activity, 2, result, price, subscription);
                LogUtil.i(TAG, "use WfAPI CU stopWf ok");

            } catch (Throwable e) {
                LogUtil.i(TAG, "use WfAPI CU stopWf fail");
                e.printStackTrace();
            }
        } else {
            LogUtil.i(TAG, "unsupport Wfsdk");
        }
    }

    /**
     * Subscriptions go through customCommand with a {"command": cuSubscription} payload. Errors
     * are reported to the handler, which must be non-null here, and release the receiver that pay
     * registered.
     */
    private void unicomSubscription(Context ctx, String cuSubscription, final PluginResultHandler handler) {
        JSONObject cuCmd = new JSONObject();
        try {
            cuCmd.put("command", cuSubscription);
            Utils unipay = Utils.getInstances();
            // The reply arrives in CommandCallback, which reports to the handler and closes the wf
            // session with subscription set.
            unipay.customCommand(ctx, cuCmd.toString(), new CommandCallback(this, handler));
        } catch (JSONException e1) {
            e1.printStackTrace();
            PluginResult result = new PluginResult(PluginResult.Status.ERROR, "build unicom command json error");
            handler.onHandlePluginResult(result);
            payFailed = true;
            unregisterSmsReceiver();
        } catch (Exception ex) {
            ex.printStackTrace();
            PluginResult result = new PluginResult(PluginResult.Status.ERROR, "build unicom command json error");
            handler.onHandlePluginResult(result);
            payFailed = true;
            unregisterSmsReceiver();
        }
    }


    /**
     * Receives results from the dcLoader pay calls in two signatures. Each records statistics,
     * shows a toast and sets the plugin's outcome flags. It then passes a PluginResult to the
     * handler, closes the wf session without subscription and unregisters the receiver, whose
     * timeout check reads the flags set here.
     */
    public class UnipayListener implements UnipayResultListener, Utils.UnipayPayResultListener {

        private PluginResultHandler handler;

        public UnipayListener(PluginResultHandler handler) {
            this.handler = handler;
        }

        /**
         * In this signature, flags 9 and 15 mean success and 3 means cancel; any other flag is a
         * failure with wfResult 1.
         */
        public void PayResult(String paycode, int flag, String desc) {
            LogUtil.d(TAG, "paycode:" + paycode + "  flag:" + flag + "   desc:" + desc);
            int wfResult = 1;
            PluginResult.Status status = null;
            if ((flag == 9) || (flag == 15)) {
                Count.onActionReportEventOne(productId, Count.CU_PAY_SUCCESS, methodId);
                makeToast(getString("tips_purchase_ok"));
                // -1 equals Activity.RESULT_OK and replaces 888, so the success result reports a
                // sent SMS and no timeout is logged.
                smsCode = -1;
                status = PluginResult.Status.OK;
                wfResult = 0;
            } else if (flag == 3) {
                payCancelled = true;
                wfResult = 2;
                Count.onActionReportEventOne(productId, Count.CU_PAY_CANCEL, methodId);
                makeToast(getString("tips_purchase_canceled"));
                status = PluginResult.Status.CANCEL;
            } else {
                // A failure sets payFailed, which stops the timeout event.
                payFailed = true;
                Count.onActionReportEventOne(productId, Count.CU_PAY_FAIL, methodId);
                makeToast(getString("tips_purchase_failed"));
                status = PluginResult.Status.ERROR;
            }

            PluginResult pluginResult = null;
            if (status == PluginResult.Status.OK) {
                JsonObject data = new JsonObject();
                data.addProperty("sms_statue", smsCode);
                pluginResult = new PluginResult(status, data);
            } else {
                pluginResult = new PluginResult(status);
            }
            if (handler != null) {
                handler.onHandlePluginResult(pluginResult);
            }
            stopwfPlugin(activity, wfResult, price, false);
            unregisterSmsReceiver();
        }

        @Override
        public void PayResult(String paycode, int flag, int status, String desc) {
            LogUtil.d(TAG, "paycode:" + paycode + "  flag:" + flag + "flag2= " + status + ",   desc:" + desc);
            int wfResult = 1;
            PluginResult.Status pluginStatus = null;
            if (flag == 1) {
                Count.onActionReportEventOne(productId, Count.CU_PAY_SUCCESS, methodId);
                makeToast(getString("tips_purchase_ok"));
                smsCode = -1;
                pluginStatus = PluginResult.Status.OK;
                wfResult = 0;
            } else if (flag == 3) {
                payCancelled = true;
                wfResult = 2;
                Count.onActionReportEventOne(productId, Count.CU_PAY_CANCEL, methodId);
                makeToast(getString("tips_purchase_canceled"));
                pluginStatus = PluginResult.Status.CANCEL;
            } else {
                payFailed = true;
                Count.onActionReportEventOne(productId, Count.CU_PAY_FAIL, methodId);
                makeToast(getString("tips_purchase_failed"));
                pluginStatus = PluginResult.Status.ERROR;
            }

            PluginResult pluginResult = null;
            if (pluginStatus == PluginResult.Status.OK) {
                JsonObject data = new JsonObject();
                data.addProperty("sms_statue", smsCode);
                data.addProperty("cpparam", orderId);
                pluginResult = new PluginResult(pluginStatus, data);
            } else {
                pluginResult = new PluginResult(pluginStatus);
            }
            if (handler != null) {
                handler.onHandlePluginResult(pluginResult);
            }

            stopwfPlugin(activity, wfResult, price, false);
            unregisterSmsReceiver();
        }
    }

    /**
     * Created lazily and cleared on unregister, so each registration after an unregister gets a
     * new SmsSentReceiver.
     */
    private BroadcastReceiver smsReceiver;

    /**
     * Registers on the application context for the SDK's SMS-sent action, so the registration does
     * not depend on the paying activity. pay calls this once for each payment that passes the
     * cuCode check.
     */
    private void registerSmsReceiver() {
        if (null == smsReceiver) {
            smsReceiver = new SmsSentReceiver(this);
        }
        IntentFilter sendFilter = new IntentFilter();
        sendFilter.addAction("com.infinit.multimodebilling.sms");
        getApplicationContext().registerReceiver(smsReceiver, sendFilter);
    }

    /**
     * Can be called repeatedly: the receiver is released only while it is set, and an unregister
     * failure is ignored.
     */
    final void unregisterSmsReceiver() {
        if (null != smsReceiver) {
            try {
                getApplicationContext().unregisterReceiver(smsReceiver);
            } catch (Exception e) {
            }
            smsReceiver = null;
        }
        // The timeout event fires only when no sent broadcast changed smsCode from 888 and the
        // payment was neither cancelled nor failed. One example is a success from the older SDK
        // that arrives before any broadcast.
        if (888 == smsCode && !payCancelled && !payFailed) {
            Count.onActionReportEventOne(productId, Count.CU_PAY_SEND_MESSAGE_TIMEOUT, methodId);
        }
    }

    /**
     * Goes on only when the pay config is cu, compared without regard to case, or when the SIM
     * operator type is neither OPERATOR_CHINA_MOBILE nor OPERATOR_CHINA_TELECOM; otherwise it logs
     * the filter and returns. It then probes which SDK is present. For the newer SDK,
     * cu_package_type is parsed, but the number is not kept and a non-numeric value is ignored.
     */
    @Override
    public void onAppInit(final Activity activity) {
        boolean oldSdk = false;
        // skip when the SIM operator filter excludes cu, unless pay is set to cu
        if ("cu".equalsIgnoreCase(IxlavikCache.get().getConfig("pay"))
                || !(UtilTool.OPERATOR_CHINA_MOBILE == UtilTool.getSimOperatorType(IxlavikCache.get().getApplicationContext())
                || UtilTool.OPERATOR_CHINA_TELECOM == UtilTool.getSimOperatorType(IxlavikCache.get().getApplicationContext()))) {
            if (cuVersion2) {
                LogUtil.d(TAG, "cu version is 2.0+");
                return;
            }
        } else {
            LogUtil.d(TAG, "cu by user sim filter");
            return;
        }

        try {
            Class.forName("com.multimode_billing_sms.ui.MultiModePay");
            oldSdk = true;
        } catch (Throwable e) {
        }
        if (!oldSdk) {
            try {
                String package_type = IxlavikCache.get().getConfig("cu_package_type");
                if (!TextUtils.isEmpty(package_type)) {
                    Integer.parseInt(package_type);
                }
            } catch (Exception e) {
            }
            LogUtil.i(TAG, "cu sdk version > 1.1.0");
        }
    }

    /**
     * Forwards the pause to the dcLoader Utils onPause by reflection, with no direct reference to
     * the class, so an absent SDK only causes a printed and ignored failure.
     */
    @Override
    public void onPause(Activity pausedActivity) {
        super.onPause(pausedActivity);
        try {
            Object unicomObject = Class.forName("com.unicom.dcLoader.Utils").getMethod("getInstances").invoke(null);
            Method m2 = unicomObject.getClass().getMethod("onPause",
                    android.content.Context.class);
            if (m2 != null) {
                m2.invoke(unicomObject, pausedActivity);
                LogUtil.i(TAG, "cu onPause");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same reflective forwarding as onPause, for onResume.
     */
    @Override
    public void onResume(Activity resumeActivity) {
        super.onResume(resumeActivity);
        try {
            Object unicomObject = Class.forName("com.unicom.dcLoader.Utils").getMethod("getInstances").invoke(null);
            Method m2 = unicomObject.getClass().getMethod("onResume",
                    android.content.Context.class);
            if (m2 != null) {
                m2.invoke(unicomObject, resumeActivity);
                LogUtil.i(TAG, "cu onResume");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the plugin usable when either the older MultiModePay class or the dcLoader Utils
     * class can be found. Loading with initialize set to false checks presence without running
     * either class's static initializers.
     */
    @Override
    public boolean isEnabled() {
        boolean enabled = false;
        boolean oldSdk = false;
        try {
            Class.forName("com.multimode_billing_sms.ui.MultiModePay", false, getClass().getClassLoader());
            oldSdk = true;
        } catch (Throwable e) {
        }
        if (oldSdk) {
            enabled = true;
        } else {
            try {
                Class.forName("com.unicom.dcLoader.Utils", false, getClass().getClassLoader());
                enabled = true;
            } catch (Throwable e) {
            }
        }
        return enabled;
    }

    /**
     * Detects the YJ SDK by class presence without initializing it; a missing class is printed and
     * yields false.
     */
    public boolean isYJSDKEnabled() {
        boolean result = false;
        try {
            Class.forName("com.yj.YJPay", false, getClass().getClassLoader());
            result = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        LogUtil.i(TAG, "isYJSDKEnabled=" + result);
        return result;
    }

    /**
     * Generates a fresh 16-character syncParam for each call and hands it to both YJPay.pay and
     * YJPayCallback, so the success result can return it as cpparam. Subscriptions use the
     * UNIPAY_MONTH channel and other payments use UNIPAY.
     */
    public void YJPay(Activity activity, String cpCode, boolean isSubscription, PluginResultHandler handler) {
        String syncParam = OrderNumWorker.maker(16);

        LogUtil.d(TAG, "YJPay params[activity:" + activity + "|paycode:" + cpCode + "|iap:UNIPAY|syncParam:" + syncParam + "|UNIPAY|handler:" + handler + "]");
        YJPayCallback yjCallback = new YJPayCallback(this, activity, syncParam, handler);
        if (isSubscription) {
            String channel = "UNIPAY_MONTH";
            LogUtil.i(TAG, "yj  " + channel + " pay");
            YJPay.pay(activity, cpCode, channel, syncParam, yjCallback);
        } else {
            String channel = "UNIPAY";
            LogUtil.i(TAG, "yj  " + channel + " pay");
            YJPay.pay(activity, cpCode, channel, syncParam, yjCallback);
        }
    }

    /**
     * Returns the contents of premessable.txt as read by ConfigFileReader.
     */
    public String getPayChannelId() {
        return ConfigFileReader.getInstance(getApplicationContext()).readFile("premessable.txt");
    }

}
