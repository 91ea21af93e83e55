package com.dorribex.payment.charge;

import com.ixlavik.android.Ixlavik;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

/**
 * Relays the SDK's exit dialog to the handler: confirm gives OK with "true", cancel gives CANCEL.
 */
class ShowExitCallback implements Ixlavik.ExitCallback {
    final ChargePlugin plugin;

    final PluginResultHandler2 handler;

    /**
     * The class is not final because CmExitCallback extends it. The answer methods are final, so
     * the mapping cannot change in a subclass.
     */
    ShowExitCallback(ChargePlugin chargePlugin, PluginResultHandler2 handler) {
        this.plugin = chargePlugin;
        this.handler = handler;
    }

    @Override
    public final void onExitConfirmed() {
        // A null handler drops the answer. The same holds for cancel.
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
