package com.s1.lib.internal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Log;

import com.s1.lib.callback.ResultCallback;
import com.s1.lib.callback.UdidCallback;
import com.s1.lib.config.AppConfig;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;
import com.s1.lib.udid.StreamUtils;
import com.s1.lib.udid.UdidUtil;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The SDK's one store of values: the app's config (every key of the asset "whale/config") and the
 * runtime values the plugins put (tokens, user ids, udid, User-Agent). String values are kept in
 * the shared preferences "app_context" on commit and read back when the store is made; the config
 * asset is read after them, so it always wins. The readers and writers below are one store under
 * the names its callers use.
 */
public class AppContext {
    private static final String TAG = "AppContext";
    private static final String PREFS_NAME = "app_context";
    private static final String SDK_VERSION = "4.0";
    /**
     * Made once, under the class lock in getInstance.
     */
    private static AppContext instance;

    private final Map<String, Object> values = new HashMap<String, Object>();
    private Context context;
    private Activity activity;

    private AppContext() {
    }

    /**
     * Always returns the one store; the first call with a non-null context attaches it, and a
     * later context never replaces it. Calls with null before that give a store with no context
     * and no config.
     */
    public static synchronized AppContext getInstance(Context context) {
        if (instance == null) {
            instance = new AppContext();
        }
        if (instance.context == null) {
            instance.attach(context);
        }
        return instance;
    }

    public static AppContext getInstance() {
        return getInstance(null);
    }

    private void attach(Context ctx) {
        if (ctx == null) {
            return;
        }
        // The application context is kept, not the activity, so the store holds no activity past
        // its life; the activity is kept apart in init.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        synchronized (values) {
            // Saved values load first; keep this order, as the asset loop below must overwrite
            // them.
            values.putAll(prefs.getAll());
            try {
                InputStream in = context.getAssets().open("whale/config");
                JSONObject config = new JSONObject(new String(StreamUtils.readBytes(in), "UTF-8"));
                in.close();
                for (Iterator<String> keys = config.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // Every config value is stored as text, whatever its JSON type.
                    values.put(key, config.getString(key));
                }
            } catch (Exception e) {
                // A missing or malformed asset is only logged; the store keeps the saved values.
                Log.e(TAG, "config asset whale/config not read: " + e);
            }
        }
        // The context is already set here, so AppConfig's getInstance call returns this store
        // without attaching again.
        AppConfig.init(context);
    }

    /**
     * Keeps the activity as the current one; the app context was taken when the store was made.
     */
    public void init(Context ctx) {
        // Attaches only when no context was set; an activity passed first gives the store its
        // application context.
        if (context == null) {
            attach(ctx);
        }
        // A context that is no activity leaves the current activity as it was.
        if (ctx instanceof Activity) {
            activity = (Activity) ctx;
        }
    }

    /**
     * Finds the device ids and builds the User-Agent, then reports OK with the udid to the
     * handler: the legacy udid from its file, the newer nudid from its file, the preferences, the
     * server or a new one, then the User-Agent string, all three put and saved.
     */
    public void init(final Context ctx, final PluginResultHandler2 handler) {
        init(ctx);
        // The legacy udid is read on the calling thread, before the nudid request starts.
        final String udid = UdidUtil.resolveUdid(context);
        // The game id comes from the store, config or saved; null when neither has it.
        UdidUtil.requestUdid(ctx, getSetting("game_id"), new UdidCallback() {
            @Override
            public void onResult(String nudid) {
                new UserAgentCallback(AppContext.this, context, udid, new ResultCallback() {
                    @Override
                    public void onSuccess() {
                        if (handler != null) {
                            // The handler gets the legacy udid, not the nudid given to onResult.
                            handler.onHandlePluginResult(new PluginResult2(PluginResult2.ResultStatus.OK, udid));
                        }
                    }
                }).buildUserAgent(nudid);
            }
        });
    }

    public Context getContext() {
        return context;
    }

    public Activity getActivity() {
        return activity;
    }

    public Activity getCurrentActivity() {
        return activity;
    }

    public Object get(String key) {
        // values is read and written from several threads, so every access holds its lock.
        synchronized (values) {
            return values.get(key);
        }
    }

    public Object getValue(String key) {
        return get(key);
    }

    public Object getProperty(String key) {
        return get(key);
    }

    public Object getAttribute(String key) {
        return get(key);
    }

    /** The value as text, or null when there is none. */
    public String getString(String key) {
        Object value = get(key);
        // A value that is no String comes back as text, e.g. an Integer 5 as "5".
        return value == null ? null : String.valueOf(value);
    }

    public String getConfig(String key) {
        return getString(key);
    }

    public String getSetting(String key) {
        return getString(key);
    }

    /** The value as text, or "" when there is none; never null. */
    public String getConfigValue(String key) {
        String value = getString(key);
        // For callers that cannot take null, such as AppConfig.init and getTagPrefix.
        return value == null ? "" : value;
    }

    public void put(String key, Object value) {
        synchronized (values) {
            // Kept in memory only, until commit.
            values.put(key, value);
        }
    }

    public void setValue(String key, Object value) {
        put(key, value);
    }

    public void setConfig(String key, Object value) {
        put(key, value);
    }

    public void setAttribute(String key, Object value) {
        put(key, value);
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public void putSetting(String key, String value) {
        put(key, value);
    }

    /** Writes the string values to the preferences. */
    public void commit() {
        // Before attach there is no context for the preferences, so nothing is saved.
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        // Clearing first makes the preferences hold exactly the current String values; a key whose
        // value is now no String is dropped from them.
        editor.clear();
        synchronized (values) {
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                if (entry.getValue() instanceof String) {
                    // Config asset values are saved too, as they are Strings in the store.
                    editor.putString(entry.getKey(), (String) entry.getValue());
                }
            }
        }
        // commit writes on the calling thread and blocks until done.
        editor.commit();
    }

    public void save() {
        commit();
    }

    public void saveConfig() {
        commit();
    }

    public void saveSettings() {
        commit();
    }

    public String getChannelId() {
        return getConfigValue("channel_id");
    }

    public String getChannel() {
        return getConfigValue("channel");
    }

    public String getSubChannel() {
        return getConfigValue("sub_channel");
    }

    public String getConsumerKey() {
        return getString("consumer_key");
    }

    public String getAppKey() {
        return getConsumerKey();
    }

    public String getConsumeKey() {
        return getConsumerKey();
    }

    public String getConsumerSecret() {
        return getString("consumer_secret");
    }

    public String getToken() {
        return getString("access_token");
    }

    public String getTokenSecret() {
        return getString("token_secret");
    }

    public String getUdid() {
        return getString("udid");
    }

    public String getNudid() {
        return getString("nudid");
    }

    public String getUserName() {
        return getString("Username");
    }

    public String getNickName() {
        return getString("nick_name");
    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    /** The prefix of the stats log tags: the channel, or "skynet" without one. */
    public String getTagPrefix() {
        String channel = getChannel();
        // getChannel never gives null, so only the empty case is checked.
        return channel.length() == 0 ? "skynet" : channel;
    }

    /**
     * Finishes the current activity and ends the process after the delay; a negative delay ends
     * it at once.
     */
    public void exit(long delayMs) {
        if (activity != null) {
            activity.finish();
        }
        // The message goes to the main looper, so the process ends from the main thread.
        new KillProcessHandler(Looper.getMainLooper()).sendEmptyMessageDelayed(0, Math.max(0L, delayMs));
    }
}
