package com.s1.lib.config;

/**
 * AppConfig under the name the account code uses: the same static fields (debug, environment,
 * baseUrl and the rest), set by AppConfig.init.
 */
public class SdkConfig extends AppConfig {
}
