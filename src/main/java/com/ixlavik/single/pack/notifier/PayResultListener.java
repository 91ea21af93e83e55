package com.ixlavik.single.pack.notifier;

import com.ixlavik.single.pack.entity.PayResult;

/**
 * The game's payment listener. The pay plugin reports through onPayNotify; the channel paths
 * report through the three named outcomes, which by default become a PayResult for onPayNotify
 * (0 paid, -1 failed, -2 cancelled).
 */
public abstract class PayResultListener {

    /**
     * Does nothing by default, so a listener that overrides nothing drops every outcome.
     */
    public void onPayNotify(PayResult result) {
    }

    public void onPaySucceeded(String identifier) {
        // Channel outcomes carry methodId and methodType as 0 and no order id.
        onPayNotify(new PayResult(0, "success", identifier, 0, 0));
    }

    public void onPayFailed(String identifier, String error) {
        onPayNotify(new PayResult(-1, error, identifier, 0, 0));
    }

    public void onCanceled(String identifier) {
        onPayNotify(new PayResult(-2, "cancel", identifier, 0, 0));
    }
}
