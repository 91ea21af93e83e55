/*
 * Singleton plugin that starts the SDK side of a game and serves config lookups. initialize does
 * six things in order: notifies plugins that listen for app init (payment plugins only when
 * enabled), optionally logs the user in, starts the update check unless a custom update is
 * configured, sends the app init request, starts stats, and asks for the game ad type.
 * onInitialize builds the resources and config, so it must run before getString, getDrawable or
 * getConfig are called. Config lookups answer from a cache when it has data and otherwise request
 * the server, whose callbacks refill that cache.
 */
package com.dorribex.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.s1.lib.internal.ApiHelper;
import com.s1.lib.internal.AppContext;
import com.s1.lib.internal.PluginConfig;
import com.s1.lib.internal.ResourceManager2;
import com.s1.lib.internal.ResponseCache;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;
import com.s1.lib.plugin.interfaces.PaymentInterface;
import com.s1.lib.plugin.interfaces.PluginInterface;
import com.s1.lib.plugin.interfaces.UserInterface;
import com.s1.lib.plugin.leisure.interfaces.InitializeInterface;
import com.s1.lib.plugin.leisure.interfaces.OnAppInitListener;
import com.s1.lib.udid.DeviceInfo;
import com.s1.lib.udid.PrefsStore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DskyPlugin extends Plugin implements InitializeInterface {

    /**
     * Created on the first getInstance call and kept in this static field; the package's helper
     * classes reach the plugin through it.
     */
    private static DskyPlugin instance;

    private static final String TAG = "SkynetPlugin";
    
    private static final String CONFIG_DATA_KEY = "skynet_imple_plugin_charge_piont_config_data";
    private static final String CONFIG_DATA_REQ_TIME_KEY = "skynet_imple_plugin_charge_piont_config_data_req_time";
    
    /**
     * 86,400,000 ms. A cached charge point config younger than this is returned without a request.
     */
    private static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;

    private ResourceManager2 resources;
    private PluginConfig config;

    public static DskyPlugin getInstance() {
        if (instance == null) {
            instance = new DskyPlugin();
        }
        return instance;
    }

    private DskyPlugin() {
    }

    @Override
    public void initialize(final Activity activity, final String gameKey, final String gameSecret, final PluginResultHandler2 resultHandler, boolean skipLoginScreen) {
    	PluginManager pluginHub = PluginManager.getInstance(null);
        Iterator<PluginInterface> listeners = pluginHub
                .getPlugins(OnAppInitListener.class).iterator();
        while (listeners.hasNext()) {
            PluginInterface listener = listeners.next();
            // The instanceof check guards the cast below, even though the list was requested for
            // this type.
            if (listener instanceof OnAppInitListener) {
                // A payment plugin is notified only when it is enabled; a disabled one gets a
                // warning in the log instead.
                if (listener instanceof PaymentInterface) {
                    PaymentInterface payment = (PaymentInterface) listener;
                    if (payment.isEnabled()) {
                        ((OnAppInitListener) listener).onAppInit(activity);
                    } else {
                        Log.w(TAG,
                                payment.getClass().getSimpleName()
                                        + " is not enabled");
                    }
                } else {
                    ((OnAppInitListener) listener).onAppInit(activity);
                }
            }
        }

        // An authorised user is reported straight to the handler. Otherwise backgroundLogin is
        // called by name through invoke, with the handler passed along. The cast needs a "user"
        // plugin that implements UserInterface.
        if (skipLoginScreen) {
        	UserInterface user = (UserInterface) pluginHub.getPlugin("user");
            if (user.isAuthorized()) {
                if (resultHandler != null) {
                    resultHandler.onHandlePluginResult(user
                            .getSkynetUser());
                }
            } else {
                user.invoke("backgroundLogin",
                        new Class[] { PluginResultHandler2.class },
                        new Object[] { resultHandler });
            }
        }
        
        // When a custom update is configured, the automatic check is skipped and updates go
        // through versionUpdateCheck and versionUpdate instead.
        if (!isUseCustomUpdate(activity)) {
            new PluginUpdateChecker(this).checkUpdate(new UpdateCallback(this));
        }
        
        AppInitHelper.requestAppInit();

        // The stats log tag is the app's tag prefix followed by an underscore.
        com.s1.stats.StatsAgent.setLogEnabled(true, AppContext.getInstance().getTagPrefix() + "_");
        com.s1.stats.StatsAgent.init(this.getApplicationContext(), gameKey, AppContext.getInstance().getChannelId());
        
        final HashMap<String, Object> params = new HashMap();
        params.put("app_key", AppContext.getInstance().getAppKey());
        // Same request as GameAdAction.requestGameAdType; keep both in step if either changes.
        ApiHelper.request("GET", "promotion/get_game_ad_type", params, 4352, GameAdAction.GameAdControlBean.class, new GameAdTypeCallback(activity));
    }

    /**
     * Reads from the PluginConfig that onInitialize creates, so calling this before onInitialize
     * throws a NullPointerException.
     */
    public String getConfig(String key) {
        return config.get(key);
    }

    @Override
    protected void onInitialize(Context context) {
        // Loads the default string table and the en_US one from dorribex/impl, then parses them;
        // getString and getDrawable depend on this.
        resources = new ResourceManager2(context);
        config = PluginConfig.getInstance(context);
        resources.addResources("dorribex/impl", "string",
                new String[] { "values.xml" });
        resources.addResources("dorribex/impl", "string-en_US",
                new String[] { "values.xml" });
        resources.parse();
    }

    @Override
    public String getString(String name) {
        return resources.getString(name);
    }

    @Override
    public Drawable getDrawable(String name) {
        return resources.getDrawable(name);
    }
    
    @Override
    public void checkUpdate(Map<String, Object> paramsMap, PluginResultHandler2 resultHandler) {
    	new PluginUpdateChecker(this).checkUpdate(resultHandler);
    }
    
    @Override
    public void versionUpdateCheck(Map<String, Object> paramMap, PluginResultHandler2 paramResultHandler2) {
    	// Does nothing unless a custom update is configured, so in that case the handler is never
    	// called.
    	if (isUseCustomUpdate(AppContext.getInstance().getCurrentActivity())) {
    		new PluginUpdateChecker(this).checkVersionUpdate(paramResultHandler2);
    	}
    }
    
    @Override
    public void versionUpdate(Map<String, Object> paramMap, PluginResultHandler2 paramResultHandler2) {
    	// Same condition as versionUpdateCheck: without a custom update setting, no update starts
    	// and the handler gets no result.
    	if (isUseCustomUpdate(AppContext.getInstance().getCurrentActivity())) {
    		new PluginUpdateChecker(this).startVersionUpdate(paramResultHandler2);
    	}
    }
    
    private boolean isUseCustomUpdate(final Activity activity) {
        // Uses the activity's application context when there is an activity, and the plugin's own
        // context otherwise.
        Context context = activity != null ? activity.getApplicationContext() : getApplicationContext();
        String str = AppContext.getInstance(context).getConfigValue("is_use_custom_update");
        // Any non-empty value other than "false" (case ignored) counts as true: "1" or "yes" turn
        // it on, while an empty value or "FALSE" do not.
        return !TextUtils.isEmpty(str) && !str.equalsIgnoreCase("false");
    }

    public void requestApi(String method,String path,boolean needSign,HashMap<String, Object> params,PluginResultHandler2 resultHandler) {
        // needSign true selects request mode 4353, false selects 4352; the response is sent back
        // as a raw string.
        ApiHelper.request(method,path,params,needSign?4353:4352,null,new PluginApiCallback(this, resultHandler));
    }

    @Override
    public void getGameConfig(int i, Map<String, String> paramsMap, PluginResultHandler2 resultHandler) {
        String cachedConfig = ResponseCache.getInstance().get("skynet_plugin_game_config");
        // The cached string is posted through OkResultRunnable, which calls the handler without a
        // null check, so the handler must not be null on this path.
        if (!TextUtils.isEmpty(cachedConfig)) {
            post(new OkResultRunnable(this, resultHandler, cachedConfig));
        } else {
            GameConfigCallback cb = new GameConfigCallback(this, resultHandler);
            HashMap params = new HashMap();
            params.put("consumer_key", AppContext.getInstance().getAppKey());
            params.put("channel_id", AppContext.getInstance().getChannelId());
            params.put("source_type", i+"");
            // Caller entries are copied last, so they replace consumer_key, channel_id or
            // source_type when the keys match.
            if (paramsMap != null) {
                Set<String> keySet = paramsMap.keySet();
                for (String key : keySet) {
                    params.put(key, paramsMap.get(key));
                }
            }
            ApiHelper.request("GET", "game_config", params, 4353, null, cb);
        }
    }

    @Override
    public void getChargePointConfigInfos(Map<String, String> data, PluginResultHandler2 callback) {
        // With a null callback the method returns without reading the cache or sending a request.
        if (callback != null) {
			String cachedPoints = PrefsStore.getString(CONFIG_DATA_KEY);
            if (cachedPoints == null || "".equals(cachedPoints)) {
            	requestChargePointConfig(data, callback);
            } else {
            	long lastTime = PrefsStore.getLong(CONFIG_DATA_REQ_TIME_KEY);
            	long nowTime = System.currentTimeMillis();
            	// Example: stored at 1,000,000 and now 50,000,000 gives 49,000,000, which is less
            	// than 86,400,000, so the cached string is returned. A stored time of 0 always
            	// triggers a request. This cached answer goes to the handler on the calling
            	// thread, without post.
            	if (lastTime > 0 && (nowTime - lastTime) < ONE_DAY_MILLIS) {
            		PluginResult2 result = new PluginResult2(PluginResult2.ResultStatus.OK, cachedPoints);
                    callback(callback, result);
            	} else {
            		requestChargePointConfig(data, callback);
            	}
            }
		}
    }
    
    @Override
    public void getMultiChargePointConfig(Map<String, Object> paramsMap, PluginResultHandler2 resultHandler) {
        new MultiChargePointRequester().requestMultiChargePoint(this, paramsMap, resultHandler);
    }
    
    /**
     * Null-safe delivery on the current thread.
     */
    private void callback(PluginResultHandler2 callback, PluginResult2 result) {
        if (callback != null) {
            callback.onHandlePluginResult(result);
        }
    }
    
    private void requestChargePointConfig(Map<String, String> data, PluginResultHandler2 callback) {
    	ChargePointCallback pointCallback = new ChargePointCallback(this, callback);
        HashMap params = new HashMap();
        params.put("consumer_key", AppContext.getInstance().getAppKey());
        params.put("channel_id", AppContext.getInstance().getChannelId());
        // The SIM card type is turned into a string. Caller entries in data are copied after it
        // and can replace any of these three keys.
        params.put("sim_card_type", DeviceInfo.getSimCardType(AppContext.getInstance().getContext())+"");
        if (data != null) {
            Set<String> keySet = data.keySet();
            for (String key : keySet) {
                params.put(key, data.get(key));
            }
        }
        ApiHelper.request("GET", "payments/spec_charge_point", params, 4353, null, pointCallback);
	}

}
