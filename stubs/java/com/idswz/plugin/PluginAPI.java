package com.idswz.plugin;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the idswz device-binding SDK (a vendor's service, not rebuilt here): it binds
 * nothing; each player id it is given is printed and kept, so the start runner and the tests can
 * read it.
 */
public final class PluginAPI {
    private static final List<String> boundPlayerIds = new ArrayList<String>();

    public static void bindPlayerIdAndUdid(Context context, String playerId) {
        synchronized (boundPlayerIds) {
            boundPlayerIds.add(playerId);
        }
        System.out.println("[idswz] bindPlayerIdAndUdid " + playerId);
    }

    /** The player ids bound so far, oldest first. */
    public static List<String> getBoundPlayerIds() {
        synchronized (boundPlayerIds) {
            return new ArrayList<String>(boundPlayerIds);
        }
    }

    public static void clear() {
        synchronized (boundPlayerIds) {
            boundPlayerIds.clear();
        }
    }
}
