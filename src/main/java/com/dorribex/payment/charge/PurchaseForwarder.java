/*
 * Forwards a PurchaseCallback's outcome to a PluginResultHandler2. A failure becomes ERROR with a
 * map of "identifier" and "errorMsg", and a success becomes OK with the purchase identifier as
 * data. Without a handler, both callbacks do nothing.
 */
package com.dorribex.payment.charge;

import com.ixlavik.android.Ixlavik;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

import java.util.HashMap;
import java.util.Map;

final class PurchaseForwarder implements Ixlavik.PurchaseCallback {
    final PluginResultHandler2 listener;

    final ChargePlugin plugin;

    PurchaseForwarder(ChargePlugin chargePlugin, PluginResultHandler2 handler) {
        this.plugin = chargePlugin;
        this.listener = handler;
    }

    @Override
    public final void onPurchaseFailed(String idf, String errMsg) {
        if (this.listener != null) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("identifier", idf);
            map.put("errorMsg", errMsg);

            this.listener.onHandlePluginResult(new PluginResult2(PluginResult2.ResultStatus.ERROR, map));
            return;
        }
    }

    @Override
    public final void onPurchaseSucceeded(String identifier) {
        // Here the success argument is the purchase identifier, so the OK data is that identifier
        // string rather than a message.
        if (this.listener != null) {
            this.listener.onHandlePluginResult(new PluginResult2(PluginResult2.ResultStatus.OK, identifier));
            return;
        }
    }
}
