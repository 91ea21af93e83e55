package com.multimode_billing_sms.ui;

import android.content.Context;

/**
 * Stand-in for Unicom's multi-mode SMS billing SDK (operator billing is not rebuilt here): it sends
 * no message; a payment is answered at once, "not paid" (2) unless a test's own call to
 * setPayAnswer says otherwise (1 or 3 paid, 4 cancelled).
 */
public class MultiModePay {

    public interface SMSCallBack {
        void ButtonCLick(int which);

        void SmsResult(int resultCode, String desc);
    }

    private static final MultiModePay instance = new MultiModePay();
    private static int payAnswer = 2;

    public static MultiModePay getInstance() {
        return instance;
    }

    /** For tests only: how the next payments end. */
    public static void setPayAnswer(int resultCode) {
        payAnswer = resultCode;
    }

    public void setEnableSend(boolean enable) {
    }

    public void setSupportOtherPay(boolean support) {
    }

    public void sms(Context context, String company, String tel, String gameName, String propName, String money,
                    String code, SMSCallBack callback) {
        // Answers before sms returns; the SDK answers only after sending its SMS.
        callback.SmsResult(payAnswer, payAnswer == 2 ? "not paid" : "answered");
    }

    public void DismissProgressDialog() {
    }
}
