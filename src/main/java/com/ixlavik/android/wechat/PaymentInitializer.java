package com.ixlavik.android.wechat;

import com.ixlavik.lib.config.ServerConfig;
import com.s1.lib.config.AppConfig;

/**
 * Readies the SDK's server settings before WeChat pay creates its order: the order goes to the
 * environment the app is set to.
 */
final class PaymentInitializer {

    static void init() {
        // This must run before the order request, or the request goes to ServerConfig's default, 1
        // (production).
        ServerConfig.environment = AppConfig.environment;
    }
}
