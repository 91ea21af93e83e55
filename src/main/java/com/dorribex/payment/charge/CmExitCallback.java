package com.dorribex.payment.charge;

import com.ixlavik.android.Ixlavik;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

/**
 * Relays the China Mobile edition's exit to the handler: confirm gives OK with "true", cancel gives CANCEL.
 */
final class CmExitCallback implements Ixlavik.ExitCallback {
    final ChargePlugin plugin;

    final PluginResultHandler2 handler;

    CmExitCallback(ChargePlugin chargePlugin, PluginResultHandler2 handler) {
        this.plugin = chargePlugin;
        this.handler = handler;
    }

    @Override
    public final void onExitConfirmed() {
        if (this.handler != null) {
            this.handler.onHandlePluginResult(new PluginResult2(PluginResult2.ResultStatus.OK, "true"));
        }
    }

    @Override
    public final void onExitCanceled() {
        if (this.handler != null) {
            this.handler.onHandlePluginResult(new PluginResult2(PluginResult2.ResultStatus.CANCEL));
        }
    }
}
