/*
 * Relays the SDK's OrderCallback into a PluginResultHandler2: a created order's map is passed as
 * OK data, and a failure message as ERROR data.
 */
package com.dorribex.payment.charge;

import com.ixlavik.android.Ixlavik;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

import java.util.Map;

final class OrderCallbackRelay implements Ixlavik.OrderCallback {
    /**
     * Unlike the other relays here, this handler is not null-checked; it must be non-null or
     * either callback throws NullPointerException.
     */
    final PluginResultHandler2 listener;

    final ChargePlugin plugin;

    OrderCallbackRelay(ChargePlugin chargePlugin, PluginResultHandler2 handler) {
        this.plugin = chargePlugin;
        this.listener = handler;
    }

    @Override
    public final void onFailed(String message) {
        this.listener.onHandlePluginResult(new PluginResult2(PluginResult2.ResultStatus.ERROR, message));
    }

    @Override
    public final void onOrderCreated(Map<String, Object> map) {
        this.listener.onHandlePluginResult(
                new PluginResult2(PluginResult2.ResultStatus.OK, map));
    }
}
