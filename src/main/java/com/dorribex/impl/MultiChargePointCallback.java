package com.dorribex.impl;

import com.s1.lib.internal.ResponseCache;
import com.s1.lib.internal.ResponseListener;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

/**
 * Handles the multi charge-point response: caches the body for one day under the key that
 * MultiChargePointRequester reads, and posts the outcome to the caller.
 */
final class MultiChargePointCallback implements ResponseListener {
    final MultiChargePointRequester requester;
    final Plugin plugin;
    final PluginResultHandler2 callback;

    MultiChargePointCallback(MultiChargePointRequester requester, Plugin plugin, PluginResultHandler2 callback) {
        this.requester = requester;
        this.plugin = plugin;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object result) {
        // 86400 seconds = 24 × 60 × 60, one day. The key must stay the one
        // MultiChargePointRequester reads.
        ResponseCache.getInstance().put("payments/multi_charge_point", result.toString(), 86400);
        post(new PluginResult2(PluginResult2.ResultStatus.OK, result.toString()));
    }

    @Override
    public final void onFail(ServerError serverError) {
        post(new PluginResult2(PluginResult2.ResultStatus.ERROR, serverError.toString()));
    }

    private void post(final PluginResult2 result) {
        // Without a handler the outcome is dropped, though a success is still cached.
        if (this.callback != null) {
            // Delivered through the plugin's post rather than called straight from the response
            // listener.
            this.plugin.post(new Runnable() {
                public final void run() {
                    callback.onHandlePluginResult(result);
                }
            });
        }
    }
}
