package com.dorribex.game;

import android.app.Activity;

import com.s1.lib.plugin.interfaces.LifecycleListener;
import com.s1.lib.plugin.interfaces.OnPauseListener;

/**
 * Runnable that forwards onPause to the listener. The listener must implement OnPauseListener,
 * otherwise the cast in run throws ClassCastException.
 */
final class PauseRunnable implements Runnable {

    final GamePlugin plugin;
    final LifecycleListener listener;
    final Activity activity;

    // constructor
    PauseRunnable(GamePlugin plugin, LifecycleListener listener, Activity activity) {
        this.plugin = plugin;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public final void run() {
        ((OnPauseListener) listener).onPause(activity);
    }
} // end class
