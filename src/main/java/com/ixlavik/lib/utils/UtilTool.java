package com.ixlavik.lib.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The SIM's operator, which decides the SMS billing a device can use: 1 China Mobile, 2 China
 * Unicom, 3 China Telecom, 0 none of them (or no SIM).
 */
public final class UtilTool {
    public static final int OPERATOR_NONE = 0;
    public static final int OPERATOR_CHINA_MOBILE = 1;
    public static final int OPERATOR_CHINA_UNICOM = 2;
    public static final int OPERATOR_CHINA_TELECOM = 3;

    /**
     * getSimOperator gives MCC+MNC, e.g. "46001". No TelephonyManager, no operator, or any code
     * not listed here, including an empty one, gives OPERATOR_NONE.
     */
    public static int getSimOperatorType(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = manager == null ? null : manager.getSimOperator();
        if (operator == null) {
            return OPERATOR_NONE;
        }
        if (operator.equals("46000") || operator.equals("46002") || operator.equals("46004") || operator.equals("46007")
                || operator.equals("46008")) {
            return OPERATOR_CHINA_MOBILE;
        }
        if (operator.equals("46001") || operator.equals("46006") || operator.equals("46009")) {
            return OPERATOR_CHINA_UNICOM;
        }
        if (operator.equals("46003") || operator.equals("46005") || operator.equals("46011")) {
            return OPERATOR_CHINA_TELECOM;
        }
        return OPERATOR_NONE;
    }
}
