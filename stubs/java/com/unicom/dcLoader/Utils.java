package com.unicom.dcLoader;

import android.content.Context;

/**
 * Stand-in for Unicom's billing SDK (operator billing is not rebuilt here): a payment or a
 * subscription command is answered at once, "not paid" (2) unless a test's own call to
 * setPayAnswer says otherwise (1 paid, 3 cancelled).
 */
public class Utils {

    public interface UnipayPayResultListener {
        void PayResult(String paycode, int flag, int flag2, String desc);
    }

    public interface UnipayCommandResultListener {
        void CommandResult(String result);
    }

    private static final Utils instance = new Utils();
    private static int payAnswer = 2;

    public static Utils getInstances() {
        return instance;
    }

    /** For tests only: how the next payments and commands end. */
    public static void setPayAnswer(int result) {
        payAnswer = result;
    }

    public void setBaseInfo(Context context, boolean otherPay, boolean online, String url) {
    }

    public void pay(Context context, String payCode, String vacCode, String props, String money, String orderId,
                    UnipayPayResultListener listener) {
        // Answers before pay returns, with flag2 always 0; the SDK answers after its own payment
        // screen.
        listener.PayResult(payCode, payAnswer, 0, payAnswer == 2 ? "not paid" : "answered");
    }

    /** Answers {"result": 1 done, 2 not done, 3 cancelled, "msg": text}. */
    public void customCommand(Context context, String command, UnipayCommandResultListener listener) {
        listener.CommandResult("{\"result\":" + payAnswer + ",\"msg\":\"" + (payAnswer == 2 ? "not paid" : "answered") + "\"}");
    }

    public void onPause(Context context) {
    }

    public void onResume(Context context) {
    }
}
