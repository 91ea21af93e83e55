package mm.purchasesdk;

import android.content.Context;

import mm.purchasesdk.core.PurchaseCode;

/**
 * Stand-in for China Mobile's MM purchase SDK (operator billing is not rebuilt here): init answers
 * INIT_OK; an order is answered at once, "not paid" (BILL_FAIL) unless a test's own call to
 * setPayAnswer says otherwise.
 */
public class Purchase {
    private static final Purchase instance = new Purchase();
    private static int payAnswer = PurchaseCode.BILL_FAIL;

    public static Purchase getInstance() {
        return instance;
    }

    /** For tests only: how the next orders end (a PurchaseCode). */
    public static void setPayAnswer(int code) {
        payAnswer = code;
    }

    public void setAppInfo(String appId, String appKey) {
    }

    public void init(Context context, OnPurchaseListener listener) {
        listener.onInitFinish(PurchaseCode.INIT_OK);
    }

    public void order(Context context, String payCode, String tradeId, int quantity, String orderId, boolean needPassword,
                      OnPurchaseListener listener) {
        // The map is always null, even when paid; MM's SDK puts the order details in it.
        listener.onBillingFinish(payAnswer, null);
    }
}
