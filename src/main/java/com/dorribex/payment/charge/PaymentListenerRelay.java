/*
 * Turns the SDK's PaymentListener callbacks into PluginResult2 values with the message string as
 * data: onSuccess yields OK and onFail yields ERROR. When no handler was given, both callbacks
 * drop the message.
 */
package com.dorribex.payment.charge;

import com.ixlavik.android.Ixlavik;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

final class PaymentListenerRelay implements Ixlavik.PaymentListener {
    PaymentListenerRelay(ChargePlugin chargePlugin, PluginResultHandler2 handler) {
        this.plugin = chargePlugin;
        this.listener = handler;
    }

    /**
     * May be null; both callbacks check it before use.
     */
    final PluginResultHandler2 listener;
    final ChargePlugin plugin;

    @Override
    public final void onFail(String msg) {
        if (this.listener != null) {
            this.listener.onHandlePluginResult(new PluginResult2(PluginResult2.ResultStatus.ERROR, msg));
        }
    }

    @Override
    public final void onSuccess(String msg) {
        if (this.listener != null) {
            this.listener.onHandlePluginResult(new PluginResult2(PluginResult2.ResultStatus.OK, msg));
        }
    }
}
