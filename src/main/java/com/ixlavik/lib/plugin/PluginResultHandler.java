package com.ixlavik.lib.plugin;

/**
 * Receives the answer of a payment plugin.
 */
public interface PluginResultHandler {
    /**
     * The plugin that took the payment calls this once for it.
     */
    void onHandlePluginResult(PluginResult result);
}
