package mm.purchasesdk;

import java.util.HashMap;

/**
 * Stand-in for the MM purchase SDK's listener: the answers the stand-in Purchase gives.
 */
public interface OnPurchaseListener {
    void onInitFinish(int code);

    void onBillingFinish(int code, HashMap map);
}
