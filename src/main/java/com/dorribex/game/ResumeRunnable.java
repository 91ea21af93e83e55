/*
 * Runnable that delivers an activity resume to a plugin listener. The cast to OnResumeListener
 * happens only in run, so a listener without that interface throws ClassCastException there.
 */
package com.dorribex.game;

import android.app.Activity;

import com.s1.lib.plugin.interfaces.PluginInterface;
import com.s1.lib.plugin.interfaces.OnResumeListener;

final class ResumeRunnable implements Runnable {

    final GamePlugin plugin;
    final PluginInterface listener;
    final Activity activity;

    // constructor
    ResumeRunnable(GamePlugin plugin, PluginInterface listener, Activity activity) {
        this.plugin = plugin;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public final void run() {
        ((OnResumeListener) listener).onResume(activity);
    }
}
