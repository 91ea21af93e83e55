/*
 * Receives order-created and purchase-completed callbacks for one product and reports them to a
 * PayResultListener as PayResult objects. A successful purchase also triggers
 * ChargePlugin.submitSMS and a getPrice lookup, whose MarsPayOrderHandler creates the Mars order.
 * The SDK result code is mapped to the listener's codes before notification.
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

final class PurchaseOrderCallback implements Ixlavik.OrderCreatedCallback {
    final Activity activity;

    final PayResultListener payListener;

    final ChargePlugin plugin;

    final String productCode;

    PurchaseOrderCallback(ChargePlugin chargePlugin, Activity activity, String productCode, PayResultListener listener) {
        this.plugin = chargePlugin;
        this.activity = activity;
        this.productCode = productCode;
        this.payListener = listener;
    }

    @Override
    public final void onOrderCreated(Ixlavik.OrderCreatedCallback.OrderCreatedResult paramOrderCreatedResult) {
        // The seventh PayResult argument here is the identifier again, where
        // ExtraInfoOrderCallback and ThirdPayOrderCallback pass the order's extra field. A
        // listener that is not a PayOrderListener, or is null, throws inside the try and only gets
        // a debug log.
        try {
            ((PayOrderListener) this.payListener).onCreateOrder(new PayResult(0, "orderCreated", paramOrderCreatedResult.identifier,
                    paramOrderCreatedResult.methodId, 1, paramOrderCreatedResult.orderid, paramOrderCreatedResult.identifier,
                    paramOrderCreatedResult.orderCreatedTime));
            if (AppConfig.debug) Log.d(this.plugin.logTag, "PayOrderListener");
            return;
        } catch (Exception e) {
            if (AppConfig.debug) Log.d(this.plugin.logTag, "PayResultListener");
        }
    }

    @Override
    public final void onPurchaseCompleted(
            Ixlavik.PurchaseCallback2.PurchaseResult paramPurchaseResult) {
        // Map the SDK result code to the code passed on to the listener
        int code = -1;
        // Mapping: 1 gives 0, 3 gives -2, and a non-empty message equal to "need login" in any
        // case gives 2000; everything else stays -1. For example, code 5 with "NEED LOGIN" yields
        // 2000.
        if (paramPurchaseResult.code == 1) {
            // Both follow-ups start before the listener hears of the purchase, and they still run
            // when payListener is null.
            this.plugin.submitSMS(this.activity, this.productCode, paramPurchaseResult.methodId);
            code = 0;

            this.plugin.getPrice(this.productCode, new MarsPayOrderHandler(this, paramPurchaseResult));
        } else if (paramPurchaseResult.code == 3)
            code = -2;
        else if ((!TextUtils.isEmpty(paramPurchaseResult.message)) && (paramPurchaseResult.message.equalsIgnoreCase("need login")))
            code = 2000;
        // isResultHasOrderId decides whether orderid is included; without a listener, nothing is
        // reported.
        if (this.payListener != null) {
            if (this.plugin.isResultHasOrderId(paramPurchaseResult.getClass(), "orderid")) {
                this.payListener.onPayNotify(new PayResult(code, paramPurchaseResult.message, paramPurchaseResult.identifier, paramPurchaseResult.methodId, paramPurchaseResult.methodType, paramPurchaseResult.orderid));
                return;
            }
            this.payListener.onPayNotify(new PayResult(code, paramPurchaseResult.message, paramPurchaseResult.identifier, paramPurchaseResult.methodId, paramPurchaseResult.methodType));
            return;
        }
    }

    /**
     * Empty, like onPurchaseSucceeded: outcomes arrive only through onPurchaseCompleted.
     */
    @Override
    public final void onPurchaseFailed(String identifier, String errMsg) {
    }

    @Override
    public final void onPurchaseSucceeded(String identifier) {
    }
}
