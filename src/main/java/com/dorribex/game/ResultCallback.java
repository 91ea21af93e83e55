/*
 * Turns the reply to the feedback request into a plugin result: success becomes OK, and failure
 * becomes ERROR carrying the server error's text.
 */
package com.dorribex.game;

import com.s1.lib.internal.ResponseListener;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

final class ResultCallback implements ResponseListener {

    final GamePlugin plugin;

    final PluginResultHandler2 listener;

    ResultCallback(GamePlugin plugin, PluginResultHandler2 listener) {
        this.plugin = plugin;
        this.listener = listener;
    }

    @Override
    public void onSuccess(Object result) {
        // A null handler makes both outcomes do nothing.
        if (listener != null) {
            listener.onHandlePluginResult(new PluginResult2(PluginResult2.ResultStatus.OK));
        }
    }

    @Override
    public void onFail(ServerError error) {
        if (listener != null) {
            // The message is error.toString(), so the error passed in must not be null.
            listener.onHandlePluginResult(new PluginResult2(PluginResult2.ResultStatus.ERROR,
                    error.toString()));
        }
    }
}
