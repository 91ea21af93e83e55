package com.s1.lib.internal;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Server answers kept by key (mostly the API path) for a time to live in seconds, in the shared
 * preferences "response_cache", so they outlive the process. An entry past its time is gone: get
 * answers null and drops it.
 */
public final class ResponseCache {
    private static final String EXPIRES = "#expires";
    private static final ResponseCache instance = new ResponseCache();

    private ResponseCache() {
    }

    public static ResponseCache getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return AppContext.getInstance().getContext().getSharedPreferences("response_cache", Context.MODE_PRIVATE);
    }

    /** The kept answer, or null when there is none or its time is over. */
    public String get(String key) {
        SharedPreferences prefs = prefs();
        // A key never put has expiry 0 and so counts as expired; get returns null after a remove
        // that changes nothing.
        if (prefs.getLong(key + EXPIRES, 0L) <= System.currentTimeMillis()) {
            remove(key);
            return null;
        }
        return prefs.getString(key, null);
    }

    public void put(String key, String value, long ttlSeconds) {
        // Example: a ttl of 60 at time T ms stores expiry T + 60000. A ttl of 0 or less expires at
        // once, and commit writes synchronously.
        prefs().edit().putString(key, value)
                .putLong(key + EXPIRES, System.currentTimeMillis() + ttlSeconds * 1000L).commit();
    }

    public void remove(String key) {
        prefs().edit().remove(key).remove(key + EXPIRES).commit();
    }
}
