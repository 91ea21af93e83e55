package mm.purchasesdk.core;

/**
 * Stand-in for the MM purchase SDK's result codes (the app reads them by name).
 */
public class PurchaseCode {
    public static final int INIT_OK = 100;
    public static final int WEAK_ORDER_OK = 101;
    public static final int ORDER_OK = 102;
    public static final int AUTH_OK = 104;
    public static final int BILL_CANCEL_FAIL = 401;
    /** The stand-in's "not paid". */
    public static final int BILL_FAIL = 402;
}
