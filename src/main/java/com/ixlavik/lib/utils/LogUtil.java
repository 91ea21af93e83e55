package com.ixlavik.lib.utils;

import android.util.Log;

/**
 * The payment SDK's log.
 */
public final class LogUtil {

    /**
     * String.valueOf logs a null message as "null", because android.util.Log rejects a null
     * message.
     */
    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }
}
