package com.s1.lib.udid;

import android.content.Context;
import android.content.SharedPreferences;

import com.s1.lib.internal.AppContext;

/**
 * The SDK's shared preferences ("skynet_prefs"). Before init it uses AppContext's context.
 */
public final class PrefsStore {
    private static final String NAME = "skynet_prefs";
    private static Context context;

    public static void init(Context ctx) {
        // Keeps the application context, so a passed activity is not held.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    private static SharedPreferences prefs() {
        // Before init, AppContext must already hold a context, or this fails.
        Context ctx = context != null ? context : AppContext.getInstance().getContext();
        return ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** The stored text, or null. */
    public static String getString(String key) {
        return prefs().getString(key, null);
    }

    /** The stored number, or 0. */
    public static long getLong(String key) {
        return prefs().getLong(key, 0L);
    }

    /**
     * False when the key is absent.
     */
    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public static void putString(String key, String value) {
        // commit writes before it returns, so a read right after sees the value.
        prefs().edit().putString(key, value).commit();
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).commit();
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).commit();
    }

    /**
     * Afterwards the getters give their defaults: null, 0 and false.
     */
    public static void remove(String key) {
        prefs().edit().remove(key).commit();
    }
}
