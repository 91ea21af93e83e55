/*
 * Holds callback URLs. Two are constants, and two are built once at class load by appending a path
 * to AppConfig.serverUrl with no separator, so serverUrl must supply any trailing slash.
 */
package com.dorribex.android.noui.impl;

import com.s1.lib.config.AppConfig;

public final class TencentSnsUrls {

    public static final String tencentAuthCallbackUrl;
    public static String snsCallbackUrl;
    public static final String tencentSkynetUrl;
    public static String socialLoginCallbackUrl;

    static {
        tencentAuthCallbackUrl = "auth://tauth.qq.com/tencentsns/callback";
        snsCallbackUrl = AppConfig.serverUrl + "tencentsns/callback";

        // 腾讯登录
        socialLoginCallbackUrl = AppConfig.serverUrl + "tencent/social_login_callback";
        tencentSkynetUrl = "skynet://sns/tencent";
    }
}
