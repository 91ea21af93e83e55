package com.ixlavik.lib.plugin.interfaces;

import android.app.Activity;

/**
 * A payment plugin whose billing SDK hears when the game's activity pauses.
 */
public interface OnPauseListener {
    /**
     * Forward the game activity's pause to the billing SDK.
     */
    void onPause(Activity activity);
}
