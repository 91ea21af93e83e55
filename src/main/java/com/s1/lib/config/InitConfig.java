package com.s1.lib.config;

/**
 * The server's answer to app/init: whether this build is a fake copy, and where the real one is
 * downloaded.
 */
public class InitConfig {
    /**
     * True when the server takes this build for a fake copy.
     */
    public boolean fake;
    public String down_url;
}
