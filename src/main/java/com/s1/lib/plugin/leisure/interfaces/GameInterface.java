package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginResultHandler2;

/**
 * The "normal" game plugin: the exit dialog Whale falls back to when the pay SDK has none, the
 * feedback, about and guide pages, more games, the operator answers and the saved games.
 */
public interface GameInterface {
    /**
     * Shown in the given activity; the outcome comes through handler.
     */
    void showExit(Activity activity, PluginResultHandler2 handler);

    void showAboutPage();

    void showGuidePage();

    void showFeedbackPage();

    boolean isMoreGameEnabled();

    void showMoreGames();

    boolean isSoundEnabled();

    boolean isOperaterVersion();

    void postFeedback(String contact, String feedback, PluginResultHandler2 handler);

    /**
     * key names the saved game; downloadGameData reads it back under the same key.
     */
    void saveGameData(String key, byte[] data, PluginResultHandler2 handler);

    void downloadGameData(String key, PluginResultHandler2 handler);
}
