/*
 * Maps a completed purchase to a PayResult for a PayResultListener, without the SMS report or Mars
 * order that the order callbacks add on success. The SDK code becomes 0 for 1, -2 for 3, 2000 when
 * the message is "need login" in any case, and -1 otherwise.
 */
package com.dorribex.payment.charge;

import android.text.TextUtils;

import com.ixlavik.android.Ixlavik;
import com.ixlavik.single.pack.entity.PayResult;
import com.ixlavik.single.pack.notifier.PayResultListener;

final class PurchaseResultNotifier implements Ixlavik.PurchaseCallback2 {
    final PayResultListener resultListener;

    final ChargePlugin plugin;

    PurchaseResultNotifier(ChargePlugin chargePlugin, PayResultListener listener) {
        this.plugin = chargePlugin;
        this.resultListener = listener;
    }

    @Override
    public final void onPurchaseCompleted(Ixlavik.PurchaseCallback2.PurchaseResult paramPurchaseResult) {
        // Map the SDK result code to the code passed on to the listener
        int code = -1;
        if (paramPurchaseResult.code == 1) {
            code = 0;
        } else if (paramPurchaseResult.code == 3)
            code = -2;
        else if ((!TextUtils.isEmpty(paramPurchaseResult.message)) && (paramPurchaseResult.message.equalsIgnoreCase("need login")))
            code = 2000;

        if (this.resultListener != null) {
            // When isResultHasOrderId reports true for the result's class and "orderid", the order
            // id is included; otherwise the five-argument PayResult is used.
            if (this.plugin.isResultHasOrderId(paramPurchaseResult.getClass(), "orderid")) {
                this.resultListener.onPayNotify(new PayResult(code, paramPurchaseResult.message, paramPurchaseResult.identifier, paramPurchaseResult.methodId, paramPurchaseResult.methodType, paramPurchaseResult.orderid));
                return;
            }
            this.resultListener.onPayNotify(new PayResult(code, paramPurchaseResult.message, paramPurchaseResult.identifier, paramPurchaseResult.methodId, paramPurchaseResult.methodType));
            return;
        }
    }

    /**
     * Empty, like onPurchaseSucceeded; this notifier reacts only to onPurchaseCompleted.
     */
    @Override
    public final void onPurchaseFailed(String identifier, String errMsg) {
    }

    @Override
    public final void onPurchaseSucceeded(String identifier) {
    }
}
