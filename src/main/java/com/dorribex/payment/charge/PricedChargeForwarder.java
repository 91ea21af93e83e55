/*
 * Forwards a PurchaseCallback's outcome to a PluginResultHandler2. Success passes the SDK message
 * as OK data. Failure packs the identifier and error message into a map under "identifier" and
 * "errorMsg" and sends it as ERROR.
 */
package com.dorribex.payment.charge;

import com.ixlavik.android.Ixlavik;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

import java.util.HashMap;
import java.util.Map;

final class PricedChargeForwarder implements Ixlavik.PurchaseCallback {
    final PluginResultHandler2 listener;

    final ChargePlugin plugin;

    PricedChargeForwarder(ChargePlugin chargePlugin, PluginResultHandler2 handler) {
        this.plugin = chargePlugin;
        this.listener = handler;
    }

    @Override
    public final void onPurchaseFailed(String idf, String errMsg) {
        // A null handler means the failure is dropped without any log.
        if (this.listener != null) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("identifier", idf);
            map.put("errorMsg", errMsg);

            this.listener.onHandlePluginResult(new PluginResult2(PluginResult2.ResultStatus.ERROR, map));
            return;
        }
    }

    @Override
    public final void onPurchaseSucceeded(String msg) {
        // Success carries only a string, not a map, so a handler must check the status before
        // casting the data.
        if (this.listener != null) {
            this.listener.onHandlePluginResult(new PluginResult2(PluginResult2.ResultStatus.OK, msg));
            return;
        }
    }
}
