package com.dorribex.payment.charge;

import com.s1.lib.plugin.PluginResultHandler2;

/**
 * Relays the China Mobile edition's exit to the handler as the SDK's exit dialog is relayed:
 * confirm gives OK with "true", cancel gives CANCEL.
 */
final class CmExitCallback extends ShowExitCallback {

    /**
     * Adds nothing to ShowExitCallback, whose answer methods are final, so both give the same
     * results.
     */
    CmExitCallback(ChargePlugin chargePlugin, PluginResultHandler2 handler) {
        super(chargePlugin, handler);
    }
}
