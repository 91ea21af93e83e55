package com.s1.stats;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics agent (outside analytics code, not rebuilt here): it sends nothing
 * and only logs its start, under the tag prefix the app sets.
 */
public final class StatsAgent {
    private static boolean logEnabled;
    private static String tag = "StatsAgent";

    public static void setLogEnabled(boolean enabled, String prefix) {
        logEnabled = enabled;
        tag = (prefix == null ? "" : prefix) + "StatsAgent";
    }

    public static void init(Context context, String appKey, String channelId) {
        if (logEnabled) {
            Log.i(tag, "init app_key=" + appKey + " channel_id=" + channelId);
        }
    }
}
