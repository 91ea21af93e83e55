package com.dorribex.android.noui.impl;

/**
 * One background login attempt, posted (and re-posted on retry) as the plugin's one loginRunnable.
 */
final class LoginRunnable implements Runnable {
    final UserLoginPlugin plugin;

    LoginRunnable(UserLoginPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        // It holds no state of its own, so each post or retry repeats the whole backgroundLogin.
        plugin.backgroundLogin();
    }
}
