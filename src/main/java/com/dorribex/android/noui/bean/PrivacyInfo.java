package com.dorribex.android.noui.bean;

/**
 * The player's privacy info (accounts/getPrivacy).
 */
public class PrivacyInfo {
    public boolean has_password;

    public PrivacyInfo() {
    }
}
