package com.s1.lib.callback;

/**
 * Receives the device id once it is found.
 */
public interface UdidCallback {
    /**
     * In AppContext.init the value given is the nudid, passed on to the User-Agent.
     */
    void onResult(String udid);
}
