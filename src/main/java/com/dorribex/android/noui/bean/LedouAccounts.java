package com.dorribex.android.noui.bean;

/**
 * A saved account: its name, the app key and open id it was saved with, and its token (and, for
 * an account saved on this device, the token's secret).
 */
public class LedouAccounts {
    public String username;
    public String appkey;
    public String openid;
    public String token;
    public String secret;

    public LedouAccounts() {
    }
}
