package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

/**
 * A plugin that is told when the SDK's init runs in the game's activity.
 */
public interface OnAppInitListener {
    /**
     * Gets the game's activity in which the init ran.
     */
    void onAppInit(Activity activity);
}
