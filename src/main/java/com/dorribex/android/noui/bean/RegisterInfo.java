package com.dorribex.android.noui.bean;

/**
 * The token pair of a new account (account/register).
 */
public class RegisterInfo {
    public String token_key;
    public String token_secret;

    public RegisterInfo() {
    }
}
