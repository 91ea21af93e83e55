/*
 * Relays order-created and purchase-completed callbacks for one product to a PayResultListener.
 * Unlike ExtraInfoOrderCallback and PurchaseOrderCallback, a successful purchase starts only the
 * Mars order through getPrice and ThirdPayMarsOrderHandler, with no SMS report. The SDK result
 * code is mapped before the listener is told.
 */
package com.dorribex.payment.charge;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.ixlavik.android.Ixlavik;
import com.ixlavik.single.pack.entity.PayResult;
import com.ixlavik.single.pack.notifier.PayOrderListener;
import com.ixlavik.single.pack.notifier.PayResultListener;
import com.s1.lib.config.AppConfig;

final class ThirdPayOrderCallback implements Ixlavik.OrderCreatedCallback {
    final Activity activity;

    final PayResultListener resultListener;

    final ChargePlugin plugin;

    final String productCode;

    ThirdPayOrderCallback(ChargePlugin chargePlugin, PayResultListener listener, String productCode, Activity activity) {
        this.plugin = chargePlugin;
        this.resultListener = listener;
        this.productCode = productCode;
        this.activity = activity;
    }

    @Override
    public final void onOrderCreated(Ixlavik.OrderCreatedCallback.OrderCreatedResult paramOrderCreatedResult) {
        // Delivered only to a PayOrderListener; a plain PayResultListener or a null one throws
        // inside the try and is only logged in debug builds.
        try {
            ((PayOrderListener) this.resultListener).onCreateOrder(new PayResult(0, "orderCreated", paramOrderCreatedResult.identifier,
                    paramOrderCreatedResult.methodId, 1, paramOrderCreatedResult.orderid,
                    paramOrderCreatedResult.extra, paramOrderCreatedResult.orderCreatedTime));
            if (AppConfig.debug) Log.d(this.plugin.logTag, "PayOrderListener");
            return;
        } catch (Exception e) {
            if (AppConfig.debug)
                Log.d(this.plugin.logTag, "PayResultListener");
        }
    }

    @Override
    public final void onPurchaseCompleted(
            Ixlavik.PurchaseCallback2.PurchaseResult paramPurchaseResult) {
        // Map the SDK result code to the code passed on to the listener
        int code = -1;
        // 1 maps to 0, 3 to -2, and a "need login" message in any case to 2000; other codes stay
        // -1. For example, code 4 with an empty message stays -1.
        if (paramPurchaseResult.code == 1) {
            code = 0;

            // The Mars lookup is started before the listener is notified, and it runs even without
            // a listener.
            this.plugin.getPrice(this.productCode, new ThirdPayMarsOrderHandler(this, paramPurchaseResult));
        } else if (paramPurchaseResult.code == 3)
            code = -2;
        else if ((!TextUtils.isEmpty(paramPurchaseResult.message)) && (paramPurchaseResult.message.equalsIgnoreCase("need login")))
            code = 2000;
        // The unbraced if-else nests under the null check, so with no listener neither PayResult
        // is built; isResultHasOrderId picks whether orderid is included.
        if (this.resultListener != null)
            if (this.plugin.isResultHasOrderId(paramPurchaseResult.getClass(), "orderid"))
                this.resultListener.onPayNotify(new PayResult(code, paramPurchaseResult.message, paramPurchaseResult.identifier,
                        paramPurchaseResult.methodId, paramPurchaseResult.methodType, paramPurchaseResult.orderid));
            else
                this.resultListener.onPayNotify(new PayResult(code, paramPurchaseResult.message, paramPurchaseResult.identifier,
                        paramPurchaseResult.methodId, paramPurchaseResult.methodType));
    }

    /**
     * Empty, like onPurchaseSucceeded; results come only through onPurchaseCompleted.
     */
    @Override
    public final void onPurchaseFailed(String identifier, String errMsg) {
    }

    @Override
    public final void onPurchaseSucceeded(String identifier) {
    }
}
