package com.dorribex.jo.api;

import android.app.Activity;

import com.s1.lib.plugin.PluginResultHandler2;

import java.util.Map;

/**
 * The H5 switch pay plugin: whether the server has H5 pay on for the app's channel, and an H5
 * payment (the order, then its pay link opened in the browser).
 */
public interface SwitchPayApi {
    /**
     * The answer comes through the handler, not a return value, so it can arrive after the server
     * replies.
     */
    void isSwatchPay(PluginResultHandler2 handler);

    void pay(Activity activity, Map<Object, Object> params, PluginResultHandler2 handler);
}
