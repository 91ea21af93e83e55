package com.s1.lib.internal;

import android.content.Context;

/**
 * A plugin's view of the app's config (the keys of the asset "whale/config", read by AppContext).
 */
public final class PluginConfig {
    private final AppContext appContext;

    private PluginConfig(AppContext appContext) {
        this.appContext = appContext;
    }

    public static PluginConfig getInstance(Context context) {
        // Each call makes a new wrapper around AppContext.getInstance(context), and nothing is
        // cached here.
        return new PluginConfig(AppContext.getInstance(context));
    }

    /** The config value of that key, or null. */
    public String get(String key) {
        return appContext.getConfig(key);
    }
}
