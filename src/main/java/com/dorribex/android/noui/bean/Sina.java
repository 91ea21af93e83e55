package com.dorribex.android.noui.bean;

/**
 * The account's Sina binding, as account/verify_credentials gives it.
 */
public class Sina {

    public Sina() {
    }
}
