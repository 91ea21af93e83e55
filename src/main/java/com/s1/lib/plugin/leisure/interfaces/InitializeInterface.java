package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginResultHandler2;

import java.util.Map;

/**
 * The init plugin: the SDK's start in the game's activity, the update check and the server's game
 * and charge point configs.
 */
public interface InitializeInterface {
    /**
     * Runs in the game's activity; the result of the start comes through handler.
     */
    void initialize(Activity activity, String gameKey, String gameSecret, PluginResultHandler2 handler,
            boolean skipLoginScreen);

    void checkUpdate(Map<String, Object> params, PluginResultHandler2 handler);

    void versionUpdateCheck(Map<String, Object> params, PluginResultHandler2 handler);

    void versionUpdate(Map<String, Object> params, PluginResultHandler2 handler);

    void getGameConfig(int sourceType, Map<String, String> params, PluginResultHandler2 handler);

    /**
     * Takes String values, unlike the Object map of getMultiChargePointConfig.
     */
    void getChargePointConfigInfos(Map<String, String> params, PluginResultHandler2 handler);

    void getMultiChargePointConfig(Map<String, Object> params, PluginResultHandler2 handler);
}
