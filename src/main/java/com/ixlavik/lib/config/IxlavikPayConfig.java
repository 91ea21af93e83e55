package com.ixlavik.lib.config;

/**
 * The payment SDK's switches for the payment plugins: LOG_ENABLE logs the billing parameters they
 * are given (off, as they are the app's keys).
 */
public class IxlavikPayConfig {
    /**
     * It is off by default; turning it on puts the app's keys in the log.
     */
    public static boolean LOG_ENABLE = false;
}
