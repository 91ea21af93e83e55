package com.ixlavik.lib.config;

/**
 * Which of the SDK's servers requests go to: 1 production, 2 gray, 3 and 4 test. Ixlavik.initialize
 * takes it from the app's "environment" setting.
 */
public class ServerConfig {
    /**
     * The default is 1 (production) until something sets it, e.g. PaymentInitializer.
     */
    public static int environment = 1;
}
