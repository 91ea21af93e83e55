package com.ixlavik.lib.plugin.interfaces;

import android.app.Activity;

/**
 * A payment plugin that starts its billing SDK once the payment SDK is initialized.
 */
public interface OnAppInitListener {
    /**
     * Handed the game's activity, so a plugin can start its billing SDK against that activity.
     */
    void onAppInit(Activity activity);
}
