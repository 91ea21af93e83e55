/*
 * Handles the game config response. It takes the result field and caches it under the key that
 * DskyPlugin.getGameConfig reads. It then posts an OK, parse-error or failure runnable through the
 * plugin; each runnable calls the handler, and none is posted when there is no handler.
 */
package com.dorribex.impl;

import android.util.Log;

import com.s1.lib.config.AppConfig;
import com.s1.lib.internal.ResponseCache;
import com.s1.lib.internal.ResponseListener;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResultHandler2;

import org.json.JSONException;
import org.json.JSONObject;

final class GameConfigCallback implements ResponseListener {
    final PluginResultHandler2 callback;
    final DskyPlugin plugin;

    GameConfigCallback(DskyPlugin dskyPlugin, PluginResultHandler2 pluginResultHandler2) {
        this.plugin = dskyPlugin;
        this.callback = pluginResultHandler2;
    }

    @Override
    public final void onSuccess(Object obj) {
        try {
            // optString returns "" when result is missing, so such a reply is cached as an empty
            // string, which getGameConfig's isEmpty check treats as no cache. Only a body that is
            // not a JSON object reaches the catch.
            String optString = new JSONObject(obj.toString()).optString("result");
            // Stored under the same key that getGameConfig checks before it sends a request.
            ResponseCache.getInstance().put("skynet_plugin_game_config", optString, 43200);
            if (this.callback != null) {
                this.plugin.post(new GameConfigOkRunnable(this, optString));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (AppConfig.DEBUG) {
                Log.e("SkynetPlugin", "parser game config error!");
            }
            if (this.callback != null) {
                this.plugin.post(new GameConfigParseErrorRunnable(this));
            }
        }
    }

    @Override
    public final void onFail(ServerError serverError) {
        if (this.callback != null) {
            this.plugin.post(new GameConfigFailRunnable(this, serverError));
        }
    }
}
