package com.s1.lib.plugin.interfaces;

import android.app.Activity;

/**
 * A plugin that the "normal" game plugin tells when the game's activity pauses.
 */
public interface OnPauseListener {
    /**
     * Gets the paused activity itself, not the application context.
     */
    void onPause(Activity activity);
}
