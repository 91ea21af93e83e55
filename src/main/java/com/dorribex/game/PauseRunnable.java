/*
 * Runnable that delivers an activity pause to a plugin listener. The listener is cast to
 * OnPauseListener only when run executes, so a listener without that interface throws
 * ClassCastException then.
 */
package com.dorribex.game;

import android.app.Activity;

import com.s1.lib.plugin.interfaces.PluginInterface;
import com.s1.lib.plugin.interfaces.OnPauseListener;

final class PauseRunnable implements Runnable {

    final GamePlugin plugin;
    final PluginInterface listener;
    final Activity activity;

    // constructor
    PauseRunnable(GamePlugin plugin, PluginInterface listener, Activity activity) {
        this.plugin = plugin;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public final void run() {
        ((OnPauseListener) listener).onPause(activity);
    }
} // end class
