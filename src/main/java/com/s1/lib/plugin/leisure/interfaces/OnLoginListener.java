package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

/**
 * A plugin that wants to hear when a player has logged in, for example to attribute payments to
 * that player.
 */
public interface OnLoginListener {
    /**
     * Given the activity that is current at login.
     */
    void onUserLoggedIn(Activity activity);
}
