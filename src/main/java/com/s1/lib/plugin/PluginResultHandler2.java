package com.s1.lib.plugin;

/**
 * Receives the asynchronous answer of a plugin call.
 */
public interface PluginResultHandler2 {
    /**
     * Gets the status and any payload of the finished call.
     */
    void onHandlePluginResult(PluginResult2 result);
}
