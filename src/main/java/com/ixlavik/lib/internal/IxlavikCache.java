package com.ixlavik.lib.internal;

import android.app.Activity;
import android.content.Context;

import com.ixlavik.android.IxlavikAccount;
import com.ixlavik.android.IxlavikSettings;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * What the payment SDK knows at run time: the app, the current activity, the app's settings, the
 * logged-in account, and the server's config ("config": the SDK's switches; "payment_config": the
 * parameters of each payment type, such as "weixin" -> app_id, partner_id).
 */
public final class IxlavikCache {
    private static IxlavikCache instance;

    private Context applicationContext;
    private Activity currentActivity;
    private IxlavikSettings settings;
    private IxlavikAccount account;
    private boolean chargeOnce;
    private final Map<String, String> config = new HashMap<String, String>();
    private final Map<String, HashMap<String, String>> paymentConfigs = new HashMap<String, HashMap<String, String>>();

    /**
     * The instance is made lazily under the class lock, so concurrent first calls get the same
     * instance.
     */
    public static synchronized IxlavikCache get() {
        if (instance == null) {
            instance = new IxlavikCache();
        }
        return instance;
    }

    /**
     * A load merges into the current maps: keys missing from this load are kept, and a payment
     * type that is present is replaced whole.
     */
    public synchronized void load(JSONObject serverConfig) {
        JSONObject values = serverConfig.optJSONObject("config");
        // A missing "config" object leaves the switches as they were.
        for (Iterator<String> keys = values == null ? null : values.keys(); keys != null && keys.hasNext(); ) {
            String key = keys.next();
            // optString turns every value into text, e.g. the number 5 becomes "5".
            config.put(key, values.optString(key));
        }
        JSONObject types = serverConfig.optJSONObject("payment_config");
        for (Iterator<String> keys = types == null ? null : types.keys(); keys != null && keys.hasNext(); ) {
            String type = keys.next();
            // A type whose value is not an object gets an empty map, not null.
            JSONObject params = types.optJSONObject(type);
            HashMap<String, String> map = new HashMap<String, String>();
            for (Iterator<String> names = params == null ? null : params.keys(); names != null && names.hasNext(); ) {
                String name = names.next();
                map.put(name, params.optString(name));
            }
            paymentConfigs.put(type, map);
        }
    }

    /** The server's switch of that name, or null. */
    public synchronized String getConfig(String key) {
        return config.get(key);
    }

    /** The parameters of the payment type, or null when the server gave none. */
    public static HashMap<String, String> getPaymentConfig(String type) {
        // This is static but locks the same instance as load, so it does not read during a load.
        IxlavikCache cache = get();
        synchronized (cache) {
            // The stored map itself is returned, so a caller's changes show in the cache.
            return cache.paymentConfigs.get(type);
        }
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public void setApplicationContext(Context context) {
        // The application context is used when there is one, so no activity is held here.
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
        // The first activity fills in the app context only when none was set.
        if (applicationContext == null && activity != null) {
            setApplicationContext(activity);
        }
    }

    public IxlavikSettings getSettings() {
        return settings;
    }

    public void setSettings(IxlavikSettings settings) {
        this.settings = settings;
    }

    public String getChannelId() {
        // This is null until settings are set.
        return settings == null ? null : settings.channelId;
    }

    public IxlavikAccount getAccount() {
        return account;
    }

    public void setAccount(IxlavikAccount account) {
        this.account = account;
    }

    public void setChargeOnce(boolean chargeOnce) {
        this.chargeOnce = chargeOnce;
    }
}
