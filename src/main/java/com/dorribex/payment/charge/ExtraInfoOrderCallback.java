/*
 * Receives the SDK's order-created and purchase-completed callbacks for one product and relays
 * them to a PayResultListener as PayResult objects. On a successful purchase it also starts two
 * follow-ups through ChargePlugin: submitSMS with the product code and methodId, and getPrice with
 * an ExtraInfoMarsOrderHandler that creates the Mars order. The SDK result code is translated into
 * the listener's codes before notification.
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

/**
 * Order callback variant that, on success, does both the SMS report and the Mars price lookup.
 * Like ThirdPayOrderCallback, it passes the order's extra field.
 */
final class ExtraInfoOrderCallback implements Ixlavik.OrderCreatedCallback {
    final Activity activity;

    final PayResultListener payListener;

    final ChargePlugin plugin;

    final String productCode;

    ExtraInfoOrderCallback(ChargePlugin chargePlugin, Activity activity, String productCode, PayResultListener listener) {
        this.plugin = chargePlugin;
        this.activity = activity;
        this.productCode = productCode;
        this.payListener = listener;
    }

    @Override
    public final void onOrderCreated(Ixlavik.OrderCreatedCallback.OrderCreatedResult paramOrderCreatedResult) {
        // The order notice reaches only a PayOrderListener; a plain PayResultListener fails the
        // cast, a null listener fails the call, and either exception is only logged in debug
        // builds. The PayResult carries code 0, the order id and the creation time.
        try {
            ((PayOrderListener) this.payListener).onCreateOrder(new PayResult(0, "orderCreated", paramOrderCreatedResult.identifier,
                    paramOrderCreatedResult.methodId, 1, paramOrderCreatedResult.orderid,
                    paramOrderCreatedResult.extra, paramOrderCreatedResult.orderCreatedTime));
            if (AppConfig.debug)
                Log.d(this.plugin.logTag, "PayOrderListener");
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
        // Code 1 becomes 0 and code 3 becomes -2. Any other code whose message equals "need login"
        // ignoring case becomes 2000, and the rest stay -1. For example, code 2 with "Need Login"
        // yields 2000, but code 3 with that message yields -2.
        if (paramPurchaseResult.code == 1) {
            code = 0;
            // The SMS report and the price lookup start before the listener is notified, and they
            // run even when payListener is null.
            this.plugin.submitSMS(this.activity, this.productCode, paramPurchaseResult.methodId);

            this.plugin.getPrice(this.productCode, new ExtraInfoMarsOrderHandler(this, paramPurchaseResult));
        } else if (paramPurchaseResult.code == 3)
            code = -2;
        else if ((!TextUtils.isEmpty(paramPurchaseResult.message)) && (paramPurchaseResult.message.equalsIgnoreCase("need login")))
            code = 2000;
        // With a null listener the mapped code is discarded. isResultHasOrderId picks between the
        // six-argument PayResult that includes orderid and the five-argument one without it.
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
     * Empty, like onPurchaseSucceeded: this callback reports outcomes only through
     * onPurchaseCompleted.
     */
    @Override
    public final void onPurchaseFailed(String identifier, String errMsg) {
    }

    @Override
    public final void onPurchaseSucceeded(String identifier) {
    }
}
