package com.ixlavik.single.pack.notifier;

import com.ixlavik.single.pack.entity.PayResult;

/**
 * A game's payment listener that also hears when the order of a purchase exists on the server
 * (code 0, message "orderCreated", with the order id and its creation time).
 */
public interface PayOrderListener {
    /**
     * A notice, not an outcome: code 0 here does not mean paid.
     */
    void onCreateOrder(PayResult result);
}
