package com.dorribex.android.noui.bean;

/**
 * The open id and session id of a login (account/openid_sessionid).
 */
public class SocialLoginId {
    public String openid;
    public String sessionid;

    public SocialLoginId() {
    }
}
