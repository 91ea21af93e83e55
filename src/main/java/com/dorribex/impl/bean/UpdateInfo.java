package com.dorribex.impl.bean;

/**
 * The server's answer to the update check: the newest version, its download URL and message,
 * whether the update is forced and whether the download is installed; is_latest is set on the
 * device by comparing the version with the game's own.
 */
public class UpdateInfo {
    public String version;
    public String url;
    public String msg;
    /**
     * A forced update has no cancel button, and its download cannot be cancelled.
     */
    public boolean is_force;
    public boolean is_install;
    public boolean is_latest;
}
