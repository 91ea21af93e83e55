package com.dorribex.android.noui.bean;

/**
 * The account's Renren binding, as account/verify_credentials gives it.
 */
public class Renren {

    public Renren() {
    }
}
