package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginResultHandler2;

/**
 * The "normal" game plugin, as Whale uses it: the exit dialog when the pay SDK has none.
 */
public interface GameInterface {
    void showExit(Activity activity, PluginResultHandler2 handler);
}
