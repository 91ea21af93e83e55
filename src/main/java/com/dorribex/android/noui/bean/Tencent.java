package com.dorribex.android.noui.bean;

/**
 * The account's Tencent binding, as account/verify_credentials gives it.
 */
public class Tencent {

    public Tencent() {
    }
}
