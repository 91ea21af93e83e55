package com.ixlavik.lib.config;

/**
 * Whether the payment plugins log their debugging details (off in a release).
 */
public class DebugConfig {
    /**
     * It stays off unless the app sets it, and it is shared by every plugin.
     */
    public static boolean DEBUG = false;
}
