/*
 * Listener for DskyPlugin.requestApi. On success it passes the raw response string to the handler
 * as OK. On failure it serialises the ServerError to JSON with Gson and sends it as ERROR. With no
 * handler the response is dropped, and results are delivered directly rather than through
 * plugin.post.
 */
package com.dorribex.impl;

import com.s1.lib.internal.ResponseListener;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;
import com.google.gson.Gson;

final class PluginApiCallback implements ResponseListener {
    final PluginResultHandler2 callback;
    final DskyPlugin plugin;

    PluginApiCallback(DskyPlugin dskyPlugin, PluginResultHandler2 pluginResultHandler2) {
        this.plugin = dskyPlugin;
        this.callback = pluginResultHandler2;
    }

    @Override
    public final void onSuccess(Object obj) {
        if (this.callback != null) {
            // The cast depends on requestApi passing null as the response class, so the body
            // arrives as a plain string.
            PluginResult2 pluginResult = new PluginResult2(PluginResult2.ResultStatus.OK, (String) obj);
            this.callback.onHandlePluginResult(pluginResult);
        }
    }

    @Override
    public final void onFail(ServerError serverError) {
        if (this.callback != null) {
            String str = new Gson().toJson(serverError);
            PluginResult2 pluginResult = new PluginResult2(PluginResult2.ResultStatus.ERROR, str);
            this.callback.onHandlePluginResult(pluginResult);
        }
    }
}
