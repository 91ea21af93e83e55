/*
 * Posted by GameConfigCallback.onFail after that method has checked the handler is not null; sends
 * the ServerError's toString text to the handler as an ERROR result.
 */
package com.dorribex.impl;

import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;

final class GameConfigFailRunnable implements Runnable {
    final GameConfigCallback configCallback;
    final ServerError error;

    GameConfigFailRunnable(GameConfigCallback gameConfigCallback, ServerError serverError) {
        this.configCallback = gameConfigCallback;
        this.error = serverError;
    }

    @Override
    public final void run() {
        this.configCallback.callback.onHandlePluginResult(new PluginResult2(PluginResult2.ResultStatus.ERROR, this.error.toString()));
    }
}
