package com.s1.lib.callback;

/**
 * Turns the found nudid into the stored User-Agent.
 */
public interface UdidListener {
    void onFinish();

    /**
     * Called with the nudid an UdidCallback reported.
     */
    void buildUserAgent(String nudid);
}
