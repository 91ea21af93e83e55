/*
 * Static entry point that a game calls for SDK setup, payment, login, exit and Activity or
 * Application lifecycle events. It routes each call to a plugin fetched by name from PluginManager
 * ("jo", "pay", "user", "normal", "dlog") or to an optional class reached by reflection. Setup
 * runs as a chain: initialize, an optional permission check, init reading the key pair from
 * assets, initModules, and then initPaySDK on a background handler thread, whose callback sets
 * sHasInitializingDone and notifies the init listener. The static listeners, the api handler and
 * that done flag are shared by every caller. While isDebug is true, the pay and redeem calls show
 * a test dialog that fires callbacks by hand instead of calling plugins.
 */
package com.ixlavik.single.pack;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.ixlavik.single.pack.entity.LoginInfo;
import com.ixlavik.single.pack.notifier.ChannelLoginListener;
import com.ixlavik.single.pack.notifier.LoginListener;
import com.ixlavik.single.pack.notifier.PayResultListener;
import com.ixlavik.single.pack.notifier.ReportListener;
import com.dorribex.jo.api.FunctionApi;
import com.dorribex.jo.api.PaymentApi;
import com.dorribex.jo.channel.JointOperate;
import com.dorribex.jo.util.JoUtil;
import com.s1.lib.config.AppConfig;
import com.s1.lib.internal.AppContext;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.interfaces.PluginInterface;
import com.s1.lib.plugin.interfaces.UserLoginInterface;
import com.s1.lib.plugin.leisure.interfaces.GameInterface;
import com.s1.lib.plugin.leisure.interfaces.OnLifeCycleListener;
import com.s1.lib.udid.DeviceInfo;
import com.s1.lib.udid.UdidUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class Whale {

    /**
     * Switches pay and redeem calls to the test dialogs and makes showTip and showTips pop up
     * dialogs. AppConfig.isDebug is separate and only gates log output. It starts false and no
     * setter appears in this class.
     */
    protected static boolean isDebug = false;
    /**
     * Return values documented on getSoundStatus. This class only forwards the number the "pay"
     * plugin gives and never compares against these constants.
     */
    public static final int SOUND_STATUS_ON = 1;
    public static final int SOUND_STATUS_OFF = 2;
    public static final int SOUND_STATUS_LAST_SET = 3;
    /**
     * Background handler created once by initialize and null before that. initModules posts
     * initPaySDK on it, and onPause and onResume check it for null before posting their tracking
     * calls.
     */
    public static Handler sApiHandler;

    static String TAG = "Whale";
    /**
     * Read by onResume: when set, that resume clears it and runs init again.
     */
    static boolean isSettingPer = false;

    /**
     * Formats the time line shown in the debug dialogs: 12-hour clock, minutes, seconds and
     * milliseconds. Every use sits inside a runnable on the main thread, so this non-thread-safe
     * formatter is only touched from one thread.
     */
    private static final SimpleDateFormat SDF = new SimpleDateFormat(
            "hh时mm分ss秒SSS", Locale.getDefault());
    /**
     * Becomes true only in the initPaySDK callback and is never reset. showExit and onEixt read it
     * through isInitDone.
     */
    protected static boolean sHasInitializingDone = false;
    protected static final Handler sMainHandler = new Handler(
            Looper.getMainLooper());
    /**
     * The single login listener. Each setWhaleLoginListener call replaces it. While it is null,
     * results from login, logout and switchAccount are dropped.
     */
    static WhaleLoginListener notifer = null;
    /**
     * set login listener.
     *
     * @param listener reference of {WhaleLoginListener}
     */
    public static void setWhaleLoginListener(WhaleLoginListener listener) {
        notifer = listener;

    }

    /**
     * Receives onFailed(-1, ...) from init when the key pair is missing, or onSucceeded with the
     * pay plugin's result once setup finishes.
     */
    static WhaleCallBack mInitListener = null;

    /**
     * Set this before initialize. When the permission check is skipped, init can report a missing
     * key pair synchronously, inside the initialize call.
     */
    public static void setInitListener(WhaleCallBack listener) {
        mInitListener = listener;
    }


	/**
	 * Starts setup from the game's Activity. Only the exact config value "false" for
	 * isCheckPermission skips the storage permission check. Any other value, such as "true" or
	 * "no", runs UdidUtil.checkStoragePermission first and continues to init from its callback,
	 * whatever result string the callback gets.
	 */
	public static void initialize(final Activity activity) {
        // Creates the thread only on the first call, so repeated initialize calls reuse it.
        // start() must come before getLooper(), which returns null for a thread that is not alive.
        if (sApiHandler == null) {
            HandlerThread thread = new HandlerThread("api_call_thread",
                    Process.THREAD_PRIORITY_BACKGROUND);
            thread.start();
            sApiHandler = new Handler(thread.getLooper());
        }

        AppContext appContext = AppContext.getInstance(activity);
        String status = appContext.getConfigValue("isCheckPermission");

        Log.d(TAG, "show dialog:" + status);

        if (!status.equals("false")) {
            Log.d(TAG, "show dialog");

            UdidUtil.checkStoragePermission(activity, new StateListener() {
                @Override
                public void onNotifier(String result) {


                    init(activity);

                }
            });

        } else {
            init(activity);
        }
    }

    /**
     * Reads assets file whale/config as JSON and takes app_key and app_secret from it. An IO or
     * JSON error leaves both strings empty. optString also returns "" for a missing field, so a
     * config of {"app_key":"k"} with no secret ends in onFailed(-1, ...) and stops the chain.
     */
    static void init(Activity activity) {
        String key = "";
        String secret = "";
        try {
            InputStream inputStream = activity.getAssets().open("whale/config");
            String data = JoUtil.readStream(inputStream);
            JSONObject jSONObject = new JSONObject(data);


            key = jSONObject.optString("app_key");
            secret = jSONObject.optString("app_secret");


        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(secret)) {
            if (mInitListener != null) {
                mInitListener.onFailed(-1, "key or secret is null");
            }
        } else {

            // Final copies so the anonymous callback below can capture them.
            final String appKey = key;
            final String appSecret = secret;
            // The key pair is stored under consumer_key and consumer_secret and committed before
            // the context is initialized. The context is then initialized once plainly and once
            // with a callback that continues to initModules, ignoring its result string.
            AppContext appContext = AppContext.getInstance(activity);
            appContext.putString("consumer_key", key);
            appContext.putString("consumer_secret", secret);
            appContext.commit();
            appContext.init(activity);


            appContext.init(activity, new StateListener() {
                @Override
                public void onNotifier(String result) {
                    initModules(activity, appKey, appSecret);



                }
            });




        }
    }


    static void initModules(final Activity activity, final String apiKey, final String apiSecret) {

        // AppConfig is initialized first; the isDebug and environment flags read later in this
        // chain come from it.
        AppConfig.init(activity);


        // Looks up the "jo" plugin and casts it to FunctionApi. Its init callback only records
        // is_activation_report_over as "true" in AppContext; the chain does not wait for it.
        FunctionApi jo = (FunctionApi) PluginManager.getInstance(null).getPlugin(
                "jo");
        Log.d(TAG, "channelApi: " + jo.getClass().getSimpleName());
        jo.init(activity, new StateListener() {
            @Override
            public void onNotifier(String result) {
                AppContext.getInstance(null).putString("is_activation_report_over", "true");
            }
        });


        // Wraps the pay setup so it runs on the sApiHandler thread, posted as the last step of
        // this method.
        Runnable task = new Runnable() {

            @Override
            public void run() {
                initPaySDK(activity, apiKey, apiSecret);
            }
        };
        // The logged time covers only the runOnUiThread call. If the caller is already on the UI
        // thread, startColl runs inline and is counted. Otherwise startColl is only queued and the
        // figure is near zero.
        final long start = new Date().getTime();
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                startColl(activity);
            }
        });
        if (AppConfig.isDebug) {
            Log.d(
                    TAG,
                    "coll 初始化 用时" + (new Date().getTime() - start)
                            + "毫秒");
        }
        sApiHandler.post(task);
    }

    /**
     * Starts an optional push component by reflection. It needs two granted runtime permissions
     * and otherwise returns after a log line. Any reflective failure, such as a missing class or
     * field, is printed and ignored.
     */
    static void initSniper(Activity activity, String gameId, String playerId) {
        PackageManager packageManager = activity.getPackageManager();
        // 0 is PackageManager.PERMISSION_GRANTED, so any other result, such as -1 for denied,
        // stops here.
        if (packageManager.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", activity.getPackageName()) != 0) {
            Log.i("Sniper", "no permission");

            return;
        }
        if (packageManager.checkPermission("android.permission.READ_PHONE_STATE", activity.getPackageName()) != 0) {
            Log.i("Sniper", "no permission");

            return;
        }

        try {


            String channel = AppContext.getInstance().getChannel();

            String id = AppContext.getInstance().getChannelId();
            AppContext appContext = AppContext.getInstance(activity);
            String gameVersion = appContext.getString("game_version");

            Class<?> sniper = Class.forName("com.sniper.snipersdk.Sniper");


            // get(null) reads a static field. Environment 1 keeps SNIPER_URL; any other value,
            // e.g. 0 or 2, switches to SNIPER_URL_TEST.
            Object pushUrl = sniper.getField("SNIPER_URL").get(null);
            if (AppConfig.environment != 1) {
                pushUrl = sniper.getField("SNIPER_URL_TEST").get(null);
            }

            String message = "gameId:" + gameId + ",gameVersion:" + gameVersion + ",channel:" + channel + ",id:" + id + ",playerId:" + playerId + ",pushURL:" + pushUrl.toString();
            if (AppConfig.isDebug) {
                Log.d(TAG, message);
            }

            // The constructor must take a Context followed by six Strings. The arguments are
            // passed in this order: gameId, gameVersion, channel, id, playerId, url.
            Constructor<?> constructor = sniper.getConstructor(new Class[]{Context.class, String.class, String.class, String.class, String.class, String.class, String.class});
            Object object = constructor.newInstance(new Object[]{activity, gameId, gameVersion, channel, id, playerId, pushUrl.toString()});

            Method m = sniper.getMethod("init", new Class[0]);
            m.invoke(object, new Object[0]);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the static start(Activity) on an optional class. Method.invoke ignores the receiver
     * for a static method, so passing the Class object works. The Throwable branch also catches
     * Errors such as NoClassDefFoundError, which the Exception branch does not.
     */
    static void startColl(Activity activity) {
        try {
            Class<?> target = Class.forName("com.android.coll.API");
            Method method = target.getMethod("start", new Class[]{Activity.class});
            method.invoke(target, new Object[]{activity});
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the sApiHandler thread. showTips is safe here because it moves its dialog to the UI
     * thread with runOnUiThread.
     */
    static void initPaySDK(Activity activity, final String key, final String secret) {

        showTips(activity, "initPaySDK");

        if (AppConfig.isDebug) {
            Log.d(TAG, "initPaySDK, key: " + key);
        }
        PaymentApi pay = (PaymentApi) PluginManager.getInstance(null).getPlugin("pay");
        pay.initDskyPay(activity, key, secret,
                new StateListener() {

                    @Override
                    public void onNotifier(String result) {
                        // The flag is set before the listener is told, so a listener that calls
                        // showExit at once already sees setup as done.
                        sHasInitializingDone = true;
                        if (mInitListener != null) {
                            mInitListener.onSucceeded(result);
                        }
                    }
                });
    }

    /**
     * Looks up a plugin by name and calls its generic invoke. Exit paths use it with null types
     * and args to send "onExit" to "dlog". The plugin's return value is passed back unchanged.
     */
    static Object invokePluginMethod(String plugin, String name,
                                     Class<?>[] parameterTypes, Object[] args) {

        return PluginManager.getInstance(null).getPlugin(plugin)
                .invoke(name, parameterTypes, args);
    }


    /**
     * Forwards one lifecycle event to each plugin PluginManager lists under OnLifeCycleListener.
     * The instanceof check skips any listed plugin that does not implement the interface. For
     * example, onStart ends up as invoke("onStart", {Activity.class}, {act}) on each matching
     * plugin.
     */
    private static void invokeLifeCycle(String name, Class<?>[] parameterTypes,
                                        Object[] args) {
        for (PluginInterface plugin : PluginManager.getInstance(null)
                .getPlugins(OnLifeCycleListener.class)) {
            if (plugin instanceof OnLifeCycleListener) {

                plugin.invoke(name, parameterTypes, args);
            }
        }
    }



    /**
     * Reflection helper for optional classes. A static method is called with a null receiver. For
     * an instance method, a fresh object is built with the no-arg constructor on every call, so no
     * state is kept between calls. Every Exception, including a missing class or method, is
     * swallowed silently. Errors such as NoClassDefFoundError still propagate, which is why the
     * onPause and onResume runnables catch Throwable.
     */
    static void invoke(String className, String methodName,
                       Class<?>[] parameterTypes, Object[] args) {
        try {
            Class<?> target = Class.forName(className);
            Method method = target.getMethod(methodName, parameterTypes);
            Object o = null;
            boolean isStaticMehtod = Modifier.isStatic(method.getModifiers());
            if (!isStaticMehtod) {
                o = target.newInstance();
            }
            method.invoke(o, args);

        } catch (Exception e) {
        }
    }

    /**
     * Fetches a tracking singleton through its static getInstance, then calls methodName with six
     * parameters. The values go in this order: context, ledouKey, gameId, playerId, sub channel,
     * channel. A failure is logged in debug and its stack trace printed.
     */
    static void invokeAds(Context context , String methodName , String ledouKey , String gameId , String playerId){

        try {


            Class<?> trackInstance = Class.forName("com.idreamsky.tool.adtrack.AdsTrackManagerInland");
            Method adsTrack = trackInstance.getMethod("getInstance");
            Object ads = adsTrack.invoke(null);


            Class<?>[] parameterTypes = {Context.class, String.class, String.class, String.class, String.class, String.class};
            Object[] values = {context,ledouKey,gameId,playerId, AppContext.getInstance().getSubChannel(), AppContext.getInstance().getChannel()};

            Method method = trackInstance.getMethod(methodName, parameterTypes);

            method.invoke(ads, values);
        } catch (Exception e) {
            if (AppConfig.isDebug) {
                Log.d(TAG, "invokeAds call failed");
            }
            e.printStackTrace();
        }
    }

    /**
     * Records pay_start_time, then picks a route. On a domestic device where the "pay" plugin has
     * no payment method for the identifier, the call goes to channelPay. In every other case,
     * including any non-domestic device, it goes to purchaseProduct on the "pay" plugin.
     */
    public static void dskyPay(Activity activity, String identifier, final PayResultListener listener) {
        if (isDebug) {
            showDialog(activity, "dskyPay", identifier, listener);
        } else {

            AppContext.getInstance().put("pay_start_time", System.currentTimeMillis());
            PaymentApi api = (PaymentApi) PluginManager.getInstance(null).getPlugin("pay");
            boolean isDisableCustomPay = DeviceInfo.isDomesticDevice(activity) && !api.hasPaymentMethod(identifier);
            if (isDisableCustomPay) {

                channelPay(activity, identifier, listener);
            } else {
                api.purchaseProduct(activity, identifier, listener);

            }
        }
    }

    /**
     * Same routing as the overload above. The channel route uses payType 0 and passes extral on,
     * and the direct purchase also receives extral.
     */
    public static void dskyPay(Activity activity, String identifier, String extral, final PayResultListener listener) {
        if (isDebug) {
            showDialog(activity, "dskyPay", identifier, listener);
        } else {

            AppContext.getInstance().put("pay_start_time", System.currentTimeMillis());
            PaymentApi api = (PaymentApi) PluginManager.getInstance(null).getPlugin("pay");
            boolean isDisableCustomPay = DeviceInfo.isDomesticDevice(activity) && !api.hasPaymentMethod(identifier);
            if (isDisableCustomPay) {

                channelPay(activity, 0, identifier, extral, listener);
            } else {
                api.purchaseProduct(activity, identifier, extral, listener);

            }
        }
    }

    /**
     * Uses the identifier both as the product and as the extra argument to the channel. On channel
     * failure it retries through third-party pay with the product name the channel reported, and
     * forwards success and cancel unchanged. The listener is called without a null check, so it
     * must be non-null.
     */
    @Deprecated
    public static void channelPay(final Activity activity, String identifier, final PayResultListener listener) {
        if (isDebug) {
            showDialog(activity, "channelPay", identifier, listener);
        } else {

            AppContext.getInstance().put("pay_start_time", System.currentTimeMillis());
            FunctionApi jo = (FunctionApi) PluginManager.getInstance(null).getPlugin("jo");
            final PaymentApi api = (PaymentApi) PluginManager.getInstance(null).getPlugin("pay");
            if (jo.isChannelEnable(activity)) {
                jo.channelPay(activity, 0, identifier, identifier, new PayResultListener() {

                    @Override
                    public void onPayFailed(String product, String error) {
                        api.purchaseProductWithThirdPay(activity, product, listener);
                    }

                    @Override
                    public void onPaySucceeded(String product) {
                        listener.onPaySucceeded(product);
                    }

                    @Override
                    public void onCanceled(String product) {
                        listener.onCanceled(product);
                    }
                });
            } else {
                api.purchaseProductWithThirdPay(activity, identifier, listener);

            }
        }
    }

    @Deprecated
    public static void channelPay(final Activity activity, final int payType, String identifier, final PayResultListener listener) {
        if (isDebug) {
            showDialog(activity, "channelPay", identifier, listener);
        } else {

            AppContext.getInstance().put("pay_start_time", System.currentTimeMillis());
            FunctionApi jo = (FunctionApi) PluginManager.getInstance(null).getPlugin("jo");
            final PaymentApi api = (PaymentApi) PluginManager.getInstance(null).getPlugin("pay");
            if (jo.isChannelEnable(activity)) {
                jo.channelPay(activity, payType, identifier, identifier, new PayResultListener() {

                    @Override
                    public void onPayFailed(String product, String error) {
                        api.purchaseProductWithThirdPay(activity, product, listener);
                    }

                    @Override
                    public void onPaySucceeded(String product) {
                        listener.onPaySucceeded(product);
                    }

                    @Override
                    public void onCanceled(String product) {
                        listener.onCanceled(product);
                    }
                });
            } else {
                api.purchaseProductWithThirdPay(activity, identifier, listener);

            }
        }
    }


    public static void setExtraPayInfo(Activity activity, HashMap<String, Object> map) {
        showTips(activity, "setExtraPayInfo");
        // Here the "jo" plugin is cast to JointOperate, not FunctionApi, so it must implement that
        // type or the cast throws ClassCastException.
        JointOperate jo = (JointOperate) PluginManager.getInstance(null).getPlugin("jo");
        jo.setExtraPayInfo(activity, map);
    }

    /**
     * Passes extral to the channel and, when the channel is disabled, to third-party pay. The
     * fallback after a channel failure uses the three-argument purchase, which does not receive
     * extral.
     */
    public static void channelPay(final Activity activity, int payType, String identifier, String extral,
                                  final PayResultListener listener) {
        if (isDebug) {
            showDialog(activity, "channelPay", identifier, listener);
        } else {

            AppContext.getInstance().put("pay_start_time", System.currentTimeMillis());
            FunctionApi jo = (FunctionApi) PluginManager.getInstance(null).getPlugin("jo");
            final PaymentApi api = (PaymentApi) PluginManager.getInstance(null).getPlugin("pay");
            if (jo.isChannelEnable(activity)) {
                jo.channelPay(activity, payType, identifier, extral, new PayResultListener() {

                    @Override
                    public void onPayFailed(String product, String error) {
                        api.purchaseProductWithThirdPay(activity, product, listener);
                    }

                    @Override
                    public void onPaySucceeded(String product) {
                        listener.onPaySucceeded(product);
                    }

                    @Override
                    public void onCanceled(String product) {
                        listener.onCanceled(product);
                    }
                });
            } else {
                api.purchaseProductWithThirdPay(activity, identifier, extral, listener);

            }
        }
    }

    public static void setLoginInfo(Activity act, LoginInfo loginInfo) {

        showTips(act, "setLoginInfo");

        FunctionApi api = (FunctionApi) PluginManager.getInstance(null).getPlugin("jo");
        api.setLoginInfo(act, loginInfo);

    }

    /**
     * Records the start time and posts a "login" request with type 1 to the "user" plugin. The
     * result is only logged and shown as a tip; it is not forwarded to notifer.
     */
    public static void guestLogin(final Activity activity) {

        showTips(activity, "guestLogin");

        AppContext.getInstance().put("guestLogin_start_login_time", System.currentTimeMillis());

        UserLoginInterface plugin = (UserLoginInterface) PluginManager.getInstance(null).getPlugin("user");
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("type", 1);
        StateListener listener = new StateListener() {

            @Override
            public void onNotifier(String result) {

                Log.d(TAG, "guestLogin@" + result);
                showTips(activity, "guestLogin:" + result);


            }
        };

        plugin.post("login", data, listener);
    }

    /**
     * Probes for an optional class with initialize=false, so its static initializers do not run.
     * Catching Throwable also turns linkage errors into a false result.
     */
    static boolean dlogIsEnable() {
        boolean isEnable = false;
        try {
            Class.forName("com.dsstate.v2.DsStateV2API",
                    false, Whale.class.getClassLoader());
            isEnable = true;
        } catch (Throwable t) {
            Log.e("SkynetDlog", "dlog jar is no found!");
        }
        return isEnable;
    }

    /**
     * Callback for showExit: exactly one of the two methods is called for each exit request when a
     * callback is given.
     */
    public interface ExitCallback {
        void onExitCanceled();

        void onExitConfirmed();
    }

    /**
     * notifer.onLoginOut fires on every logout callback, whatever the result string says.
     */
    public static void logout(Activity act) {

        showTips(act, "logout");

        FunctionApi fnApi = (FunctionApi) PluginManager.getInstance(null)
                .getPlugin("jo");
        fnApi.logout(act, new StateListener() {

            @Override
            public void onNotifier(String result) {
                if (notifer != null) {
                    notifer.onLoginOut();
                }


            }
        });
    }

    /**
     * Sends the result to the lifecycle plugins first, then to one optional class through invoke,
     * which does nothing when that class is absent.
     */
    public static void onActivityResult(Activity activity, int requestCode,
                                        int resultCode, Intent data) {
        Log.i("Msdk-Whale", "onActivityResult");

        showTips(activity, "onActivityResult");

        invokeLifeCycle("onActivityResult", new Class[]{int.class, int.class,
                Intent.class}, new Object[]{requestCode, resultCode, data});
        invoke("com.dorribex.tencent.qq.TencentUserPlugin",
                "onActivityResult", new Class[]{int.class, int.class,
                        Intent.class}, new Object[]{requestCode, resultCode, data});

    }

    public static void onStart(Activity act) {
        showTips(act, "onStart");
        invokeLifeCycle("onStart", new Class[]{Activity.class},
                new Object[]{act});

    }

    /**
     * Order of steps: lifecycle plugins, then the "pay" plugin if present, then a tracking call
     * posted to the background thread. That posted call is skipped, with a debug log, when
     * initialize has not yet created sApiHandler.
     */
    public static void onPause(final Activity act) {
        showTips(act, "onPause");
        invokeLifeCycle("onPause", new Class[]{Activity.class},
                new Object[]{act});

        PaymentApi paymentApi = (PaymentApi) PluginManager.getInstance(null).getPlugin("pay");
        if (paymentApi != null) {
            paymentApi.onPause(act);
        }
        if (sApiHandler != null) {
            sApiHandler.post(new Runnable() {
                @Override
                public void run() {
                    // invoke swallows only Exceptions, so this Throwable catch keeps linkage
                    // errors from killing the api thread.
                    try {

                        invoke("com.dsstate.track.DsStateAPI", "onPause",
                                new Class[]{Context.class}, new Object[]{act});
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            if (AppConfig.isDebug) {
                Log.e(TAG, "sApiHandler is null,invoke com.dsstate.track.DsStateAPI.onPause() failed!");
            }
        }

    }



    /**
     * Plugins always receive a null Bundle here, because this method takes no saved state.
     */
    public static void onCreate(Activity act) {

        showTips(act, "onCreate");

        invokeLifeCycle("onCreate", new Class[]{Activity.class, Bundle.class},
                new Object[]{act, null});


    }

    /**
     * The tracking call and the pending re-init below are nested inside the pay-plugin check, so
     * neither runs when "pay" is absent.
     */
    public static void onResume(final Activity act) {

        showTips(act, "onResume");

        invokeLifeCycle("onResume", new Class[]{Activity.class},
                new Object[]{act});

        PaymentApi paymentApi = (PaymentApi) PluginManager.getInstance(null).getPlugin("pay");
        if (paymentApi != null) {
            paymentApi.onResume(act);
            if (sApiHandler != null) {
                sApiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            invoke("com.dsstate.track.DsStateAPI", "onResume",
                                    new Class[]{Context.class}, new Object[]{act});
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                if (AppConfig.isDebug) {
                    Log.e(TAG, "sApiHandler is null,invoke com.dsstate.track.DsStateAPI.onResume() failed!");
                }
            }
            // The flag is cleared before init runs, so the next resume does not start setup again.
            if (isSettingPer) {
                isSettingPer = false;
                init(act);

            }
        }
    }


    /**
     * Only the Intent is forwarded; the lifecycle plugins do not receive the Activity for this
     * event.
     */
    public static void onNewIntent(Activity act, Intent intent) {
        showTips(act, "onNewIntent");
        invokeLifeCycle("onNewIntent", new Class[]{Intent.class},
                new Object[]{intent});
    }

    /**
     * Plugins receive the same outState Bundle, so any values they write to it are saved with the
     * Activity's state.
     */
    public static void onSaveInstanceState(Activity activity, Bundle outState) {

        showTips(activity, "onSaveInstanceState");

        invokeLifeCycle("onSaveInstanceState", new Class[]{Activity.class,
                        Bundle.class},
                new Object[]{activity, outState});
    }

    public static void onStop(Activity act) {

        showTips(act, "onStop");

        invokeLifeCycle("onStop", new Class[]{Activity.class},
                new Object[]{act});

    }

    public static void onDestroy(Activity act) {

        showTips(act, "onDestroy");

        invokeLifeCycle("onDestroy", new Class[]{Activity.class},
                new Object[]{act});
    }

    public static void onRestart(Activity act) {
        showTips(act, "onRestart");
        invokeLifeCycle("onRestart", new Class[]{Activity.class}, new Object[]{act});
    }

    /**
     * Order matters. The plugin API attaches first, then MultiDex is installed if present, and
     * only then are the optional WanDouJia and IxlavikInit hooks looked up by reflection.
     */
    public static void onAppAttachBaseContext(Application app) {
        initApplicationCreate(app);
        // isEnable checks for the class without initializing it. The direct MultiDex call below is
        // reached only when that check finds the class.
        boolean enable = isEnable();
        if (enable) {

            MultiDex.install(app);
        }

        // The two hooks are passed the base context. invoke turns any missing hook into a silent
        // no-op.
        invoke("com.skynet.android.wandoujia.WanDouJia", "attachBaseContext",
                new Class[]{Context.class},
                new Object[]{app.getBaseContext()});
        invoke("com.ixlavik.android.IxlavikInit", "onAttachBaseContext",
                new Class[]{Application.class, Context.class},
                new Object[]{app, app.getBaseContext()});

    }

    /**
     * Unlike dlogIsEnable, only ClassNotFoundException is caught here; other linkage errors
     * propagate to the caller.
     */
    public static boolean isEnable() {
        boolean isEnable = false;
        try {
            Class.forName("android.support.multidex.MultiDex",
                    false, Whale.class.getClassLoader());
            isEnable = true;
        } catch (ClassNotFoundException cnfe) {
        }
        return isEnable;
    }

    /**
     * getDeclaredMethod with setAccessible also reaches a non-public method. The Class object is
     * passed as the receiver, which only matters if the method is not static. Any failure is
     * printed and ignored, so a missing plugin API does not stop attachment.
     */
    public static void initApplicationCreate(Context cxt){

        try {
            Class con = Class.forName("com.ids.plugin.API.PluginAPI");
            Method method = con.getDeclaredMethod("attachBaseContext", Context.class);
            method.setAccessible(true);
            method.invoke(con,cxt);
            Log.i("va","init initApplicationCreate");

        } catch (Throwable e) {
            e.printStackTrace();

        }

    }


    /**
     * Uses loadPlugin, unlike the getPlugin calls elsewhere. "pay" is loaded only when
     * JoUtil.isPayEnabled says so; "jo" is loaded on every call.
     */
    public static void onAppCreate(Application app) {
        if (JoUtil.isPayEnabled(app)) {
            PaymentApi paymentApi = (PaymentApi) PluginManager.getInstance(app)
                    .loadPlugin("pay");
            paymentApi.onApplicationCreate(app);
        }

        FunctionApi fnApi = (FunctionApi) PluginManager.getInstance(app)
                .loadPlugin("jo");
        fnApi.onApplicationCreate(app);
    }

    /**
     * Main-looper handler used by both showDialog overloads, so their dialogs are built on the UI
     * thread whatever thread calls them.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 登录接口
     */
    public static void login(Activity activity) {
        // Records the login start time. Results come back through mLoginListener, which relays
        // them to notifer.
        showTips(activity, "login");
        AppContext.getInstance().put("login_start_login_time", System.currentTimeMillis());
        FunctionApi fnApi = (FunctionApi) PluginManager.getInstance(null).getPlugin("jo");
        fnApi.login(activity, mLoginListener);
    }

    /**
     * The listener goes straight to the channel, and notifer is not involved.
     */
    public static void channelLogin(Activity activity, ChannelLoginListener listener) {
        showTips(activity, "login");
        FunctionApi fnApi = (FunctionApi) PluginManager.getInstance(null).getPlugin("jo");
        fnApi.channelLogin(activity, listener);
    }


    /**
     * 兑换
     */
    public static void showRedeemView(Activity activity, final WhaleCallBack callBack) {
        // In debug, the test dialog takes over. Otherwise only onSucceeded is ever called, with
        // whatever state the plugin reports. callBack must be non-null.
        if (isDebug) {
            showDialog(activity, "showRedeemView", callBack);
        } else {
            PaymentApi paymentApi = (PaymentApi) PluginManager.getInstance(null).getPlugin("pay");
            paymentApi.showRedeemView(activity, new StateListener() {
                @Override
                public void onNotifier(String state) {
                    callBack.onSucceeded(state);
                }
            });
        }
    }

    /**
     * 查询产品是否已经购买
     */
    public static boolean isProductPurchased(Activity activity, String identifier) {
        // The answer comes from the "pay" plugin; the tip only shows it in debug.
        PaymentApi api = (PaymentApi) PluginManager.getInstance(null).getPlugin("pay");
        showTips(activity, "isProductPurchased" + api.isProductPurchased(identifier));
        return api.isProductPurchased(identifier);
    }



    /**
     * 显示退出
     */
    public static void showExit(final Activity activity, final ExitCallback esc) {

        Log.i(TAG, "showExit");
        // Before setup is done, the callback gets onExitCanceled and no dialog is shown.
        if (!isInitDone()) {
            //SDK尚未初始化完成
            if (esc != null) {
                Log.i(TAG, "SDK not init ,callback onExitConfirmed");
                esc.onExitCanceled();
            }
            return;
        }

        FunctionApi func = (FunctionApi) PluginManager.getInstance(null)
                .getPlugin("jo");
        PaymentApi paymentApi = (PaymentApi) PluginManager.getInstance(null)
                .getPlugin("pay");

        // When the "jo" plugin wants its own exit dialog, that dialog decides; otherwise
        // userPayExit shows the pay plugin's dialog.
        boolean isShowExit = func.isShowExitDialog();
        Log.i(TAG, "isShowExitDialog:" + isShowExit);
        if (isShowExit) {
            func.exit(activity, new StateListener() {

                @Override
                public void onNotifier(String result) {

                    Log.i(TAG, "exit onNotifier");
                    // Matching ignores case, so "TRUE" also confirms. Any other result, including
                    // null, for which equalsIgnoreCase returns false, counts as a cancel. A
                    // confirm first reports onExit to "dlog", then calls back.
                    if (esc != null && "true".equalsIgnoreCase(result)) {

                        Log.i(TAG, "callback onExitConfirmed");
                        invokePluginMethod("dlog", "onExit", null, null);

                        esc.onExitConfirmed();
                        return;
                    }

                    Log.i(TAG, "user cancel exit ,callback onExitCanceled");
                    if (esc != null) {
                        esc.onExitCanceled();
                    }
                }
            });
        } else {

            userPayExit(activity, esc);
        }
    }

    /**
     * Shows the "pay" plugin's exit dialog. If that throws anything, including a failure from a
     * missing plugin, the "normal" plugin's dialog is used with the same handling. In both dialogs
     * the result "true", in any case, confirms and anything else cancels. Here the callback is
     * called before the dlog report.
     */
    private static void userPayExit(final Activity activity, final ExitCallback esc) {
        Log.i(TAG,"userPayExit");
        try {
            PaymentApi paymentApi = (PaymentApi) PluginManager.getInstance(null).getPlugin("pay");
            paymentApi.showExit(activity, new StateListener() {
                @Override
                public void onNotifier(String state) {
                    if (esc == null) {
                        return;
                    }
                    if ("true".equalsIgnoreCase(state)) {
                        esc.onExitConfirmed();
                        invokePluginMethod("dlog", "onExit", null, null);

                    } else {
                        esc.onExitCanceled();
                    }
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            Log.i(TAG,"printStackTrace");
            GameInterface normal = (GameInterface) PluginManager.getInstance(null).getPlugin("normal");

            normal.showExit(activity, new StateListener() {
                @Override
                public void onNotifier(String state) {
                    if (esc == null) {
                        return;
                    }
                    if ("true".equalsIgnoreCase(state)) {
                        esc.onExitConfirmed();
                        invokePluginMethod("dlog", "onExit", null, null);
                    } else {
                        esc.onExitCanceled();
                    }
                }
            });
        }
    }

    /**
     * Sends onExit to "dlog" only after setup is done; before that, the call only shows the tip.
     */
    public static void onEixt(Activity activity) {
        showTips(activity, "onEixt");

        if (isInitDone()) {
            invokePluginMethod("dlog", "onExit", null, null);
        }
    }

    private static boolean isInitDone() {
        return sHasInitializingDone;
    }

    /**
     * 获取音乐开关，true表示开，false表示关
     */
    public static boolean isSoundEnabled(Activity activity) {
        showTip(activity, "isSoundEnabled:true");
        PaymentApi api = (PaymentApi) PluginManager.getInstance(null).getPlugin("pay");
        return api.isSoundEnabled();
    }

    /**
     * 获取音乐开关状态
     *
     * @return SOUND_STATUS_ON音乐开，SOUND_STATUS_OFF音乐关，SOUND_STATUS_LAST_SET上一次设定的值
     */
    public static int getSoundStatus(Activity activity) {
        showTip(activity, "getSoundStatus:true");
        PaymentApi api = (PaymentApi) PluginManager.getInstance(null).getPlugin("pay");
        return api.getSoundStatus();
    }

    /**
     * 判断是否选用营运商正版，如果选择true则只能使用营运商正版，其余false
     *
     * @param activity 当前Activity
     * @return 是否使用营运商正版，true只能使用营运商正版后续流程，false允许使用第三方或其他流程
     */
    public static boolean isOperaterVersion(Activity activity) {
        showTip(activity, "isOperaterVersion:true");
        PaymentApi api = (PaymentApi) PluginManager.getInstance(null).getPlugin("pay");
        return api.isOperaterVersion();
    }

    /**
     * Logs in AppConfig debug mode and shows a dialog in isDebug mode. runOnUiThread makes it
     * callable from any thread, but the Activity must be non-null whenever isDebug is true.
     */
    public static void showTip(final Activity context, final String msg) {
        if (AppConfig.isDebug) {
            Log.d(TAG, msg + "--接口接入正常");
        }

        if (isDebug) context.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("返回值提示");
                builder.setMessage("@" + SDF.format(new Date()) + "\n" + msg + "\n" +
                        "--接口接入正常");
                builder.setPositiveButton("确定", null);
                builder.create().show();

            }
        });
    }

    /**
     * Same as showTip, with one extra line added to the dialog message.
     */
    public static void showTips(final Activity context, final String msg) {
        if (AppConfig.isDebug) {
            Log.d(TAG, msg + "--接口接入正常");
        }
        if (isDebug) context.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("返回值提示");
                builder.setMessage("@" + SDF.format(new Date()) + "\n" + msg + "\n" +
                        "--接口接入正常\n请检测sdk版本是否正确啊～");
                builder.setPositiveButton("确定", null);
                builder.create().show();

            }
        });


    }

    /**
     * The caller's method name, taken from stack frame 1, is only logged; the dialog title is
     * built from msg. The positive button sends onPayFailed with "131" as the error, the neutral
     * button sends success and the negative button sends cancel. setCancelable(false) blocks the
     * back key, so the dialog closes only through a button and one callback always fires.
     */
    public static void showDialog(final Activity act, final String msg, final String identifier, final PayResultListener listener) {
        String methodName = new Throwable().getStackTrace()[1].getMethodName();
        if (AppConfig.isDebug) {
            Log.d(TAG, "methodName = " + methodName);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(act);
                builder.setTitle("---->> com.ixlavik.single.pack.Whale." + msg + "(Activity, String,PayResultListener)");
                builder.setMessage("@" + SDF.format(new Date()) + "\n" + "参数:(" + identifier + ")");
                builder.setPositiveButton("回调失败", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPayFailed("用户取消支付", "131");
                    }
                });
                builder.setNeutralButton("回调成功", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPaySucceeded("用户支付成功");
                    }
                });
                builder.setNegativeButton("回调取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCanceled("用户取消支付");
                    }
                });
                builder.setCancelable(false);
                builder.create().show();
            }
        });
    }

    /**
     * WhaleCallBack has no cancel method, so both the failure and the cancel buttons call onFailed
     * with code 131.
     */
    public static void showDialog(final Activity act, final String msg, final WhaleCallBack cb) {
        String methodName = new Throwable().getStackTrace()[1].getMethodName();
        if (AppConfig.isDebug) {
            Log.d(TAG, "methodName = " + methodName);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(act);
                builder.setTitle("---->> com.ixlavik.single.pack.Whale." + msg + "(Activity, WhaleCallBack)");
                builder.setMessage("@" + SDF.format(new Date()) + "\n" + "参数:(WhaleCallBack)");
                builder.setPositiveButton("回调失败", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cb.onFailed(131, "用户取消支付");
                    }
                });
                builder.setNeutralButton("回调成功", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cb.onSucceeded("用户支付成功");
                    }
                });
                builder.setNegativeButton("回调取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cb.onFailed(131, "用户取消支付");
                    }
                });
                builder.setCancelable(false);
                builder.create().show();
            }
        });
    }

    /**
     * 上传信息
     */
    public static void reportUserInfo(Activity activity, Map map, ReportListener listener) {
        showTip(activity, "reportUserInfo:true");
        FunctionApi fnApi = (FunctionApi) PluginManager.getInstance(null).getPlugin("jo");
        fnApi.reportUserInfo(activity, map, listener);
    }

    /**
     * 切换账号
     */
    public static void switchAccount(Activity activity, final WhaleCallBack listener) {

        showTip(activity, "switchAccount");
        FunctionApi fnApi = (FunctionApi) PluginManager.getInstance(null).getPlugin("jo");
        fnApi.switchAccount(activity, new StateListener() {

            @Override
            public void onNotifier(String result) {
                Log.d(TAG, "switchAccount@" + result);
                try {
                    JSONObject jsObject = new JSONObject(result);
                    UserInfo info = new UserInfo();
                    info.username = jsObject.optString("username");
                    info.nickname = jsObject.optString("nickname");
                    info.openId = jsObject.optString("openId");

                    if (notifer != null) {
                        notifer.onLoginSuccess(info);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Looks for the class with the Activity's class loader and without initializing it. Any
     * Throwable means false.
     */
    static boolean isCMEnabled(Activity activity) {
        boolean blHas = false;
        try {
            Class.forName("cn.cmgame.billing.api.GameInterface",
                    false, activity.getClass().getClassLoader());
            blHas = true;
        } catch (Throwable t) {
            t.printStackTrace();

        }
        if (AppConfig.isDebug) {
            Log.i(TAG, "isEnabled=" + blHas);
        }

        return blHas;

    }

    public static abstract class WhaleNotifier {
        public abstract void onNotifier(String result);
    }

    /**
     * Filled by mLoginListener for login, by logout for onLoginOut and by switchAccount for
     * onLoginSuccess.
     */
    public interface WhaleLoginListener {
        void onLoginSuccess(UserInfo info);

        void onCancel();

        void onLoginFailed(int state, String err);

        void onLoginOut();
    }

    /**
     * Used by setup (onSucceeded with the pay result, onFailed(-1) for a missing key pair) and by
     * showRedeemView.
     */
    public static abstract class WhaleCallBack {
        public abstract void onSucceeded(String result);

        public abstract void onFailed(int code, String msg);
    }

    /**
     * Plain data holder with public fields. switchAccount fills only username, nickname and
     * openId; what the login path fills depends on the plugin that builds it.
     */
    public static class UserInfo {
        public String nickname;
        public String openId;
        public String username;
        public String token;
        public String sessionId;


        // 渠道相关属性
        public String channelUserId;
        public String channelUserName;
        public String head;
        public String gameId;
        /**
         * 登录状态值
         */
        public int loginStatus;
    }


    public interface WhaleExitListener {
        void onExitConfirmed();

        void onExitCanceled();
    }

    @Deprecated
    public interface WhalePayResultListener {
        void onPaySucceeded(String itemID);

        void onPayFailed(String itemID, String error);

        void onCanceled(String itemID);
    }

    /**
     * Passed to the "jo" plugin by login. Each callback reads notifer when it fires, so a listener
     * set after login still receives the result, and a null notifer drops it.
     */
    private static LoginListener mLoginListener = new LoginListener() {

        @Override
        public void onSuccess(UserInfo info) {
            if (Whale.notifer != null) {
                Whale.notifer.onLoginSuccess(info);
            }


        }

        @Override
        public void onLogout() {
            if (Whale.notifer != null) {
                Whale.notifer.onLoginOut();

            }
        }

        @Override
        public void onFailed(int code, String msg) {
            if (Whale.notifer != null) {
                Whale.notifer.onLoginFailed(code, msg);

            }
        }

        @Override
        public void onCancel() {
            if (Whale.notifer != null) {
                Whale.notifer.onCancel();
            }
        }
    };

    public interface WhaleDownloadListener {
        public void onSuccess(Object result);


        public void onFailed(int code, String msg);
    }

    public interface WhaleCommonListener {
        void onSucceed(Object result);

        void onFailed(int code, String msg);

        void onCanceled();
    }
}
