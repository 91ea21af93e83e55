package com.ixlavik.lib.statistics;

import com.ixlavik.lib.utils.LogUtil;

/**
 * The payment events the plugins count: what the player did with each payment method. They are
 * written to the log.
 */
public final class Count {
    public static final String WECHAT_PAY_CLICK = "wechat_pay_click";
    public static final String WECHAT_PAY_SUCCESS = "wechat_pay_success";
    public static final String WECHAT_PAY_FAIL = "wechat_pay_fail";
    public static final String WECHAT_PAY_CANCEL = "wechat_pay_cancel";

    public static final String MM_PAY_CLICK = "mm_pay_click";
    public static final String MM_PAY_SEND_MESSAGE_TIMEOUT = "mm_pay_send_message_timeout";

    public static final String CU_PAY_CLICK = "cu_pay_click";
    public static final String CU_PAY_SUCCESS = "cu_pay_success";
    public static final String CU_PAY_FAIL = "cu_pay_fail";
    public static final String CU_PAY_CANCEL = "cu_pay_cancel";
    public static final String CU_PAY_SEND_MESSAGE_SUCCESS = "cu_pay_send_message_success";
    public static final String CU_PAY_SEND_MESSAGE_FAIL = "cu_pay_send_message_fail";
    public static final String CU_PAY_SEND_MESSAGE_TIMEOUT = "cu_pay_send_message_timeout";

    /** Where a payment comes from (the "pay_from" parameter): a single-player game or an online one. */
    public static final String VALUE_CASUAL = "casual";
    public static final String VALUE_ONLINE_NORMAL = "online_normal";
    public static final String VALUE_ONLINE_FAST = "online_fast";

    /**
     * Writes one log line, e.g. "wechat_pay_click product=p1 from=casual method=3". methodId is
     * text here, not an int.
     */
    public static void onActionReportEvent(String productId, String event, String payFrom, String methodId) {
        LogUtil.i("Count", event + " product=" + productId + " from=" + payFrom + " method=" + methodId);
    }

    /** An event of the operators' SMS billing, which has no "pay_from". */
    public static void onActionReportEventOne(String productId, String event, String methodId) {
        // The same line without "from=", e.g. "cu_pay_fail product=p1 method=2".
        LogUtil.i("Count", event + " product=" + productId + " method=" + methodId);
    }
}
