package com.wf.plugin.API;

import android.app.Activity;

/**
 * Stand-in for the WF statistics SDK (analytics): it records nothing.
 */
public class WfAPI {

    public static void startWf(Activity activity, int type) {
    }

    public static void startWf(Activity activity, int type, boolean subscription) {
    }

    public static void stopWf(Activity activity, int type, int result, float price) {
    }

    public static void stopWf(Activity activity, int type, int result, float price, boolean subscription) {
    }
}
