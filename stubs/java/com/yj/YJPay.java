package com.yj;

import android.app.Activity;

/**
 * Stand-in for the YJ payment SDK (operator billing is not rebuilt here): a payment is answered at
 * once, "not paid" (RESULT_FAILED) unless a test's own call to setPayAnswer says otherwise.
 */
public class YJPay {
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED = 2;
    public static final int RESULT_CANCELED = 3;

    /** Hears how a payment ended, with the sync parameter it was made with. */
    public interface PayCallback {
        void onPayResult(int result, String syncParam, String message);
    }

    private static int payAnswer = RESULT_FAILED;

    /** For tests only: how the next payments end. */
    public static void setPayAnswer(int result) {
        payAnswer = result;
    }

    /** Pays the code through the operator's channel ("MM", "UNIPAY" or "UNIPAY_MONTH"). */
    public static void pay(Activity activity, String payCode, String channel, String syncParam, PayCallback callback) {
        // Answers before pay returns; the SDK answers after the payment runs.
        callback.onPayResult(payAnswer, syncParam, payAnswer == RESULT_SUCCESS ? "paid" : "not paid");
    }
}
