/*
 * Posted by GameConfigCallback when the response is not valid JSON; sends the fixed message
 * "Parser game config error" to its handler as an ERROR result.
 */
package com.dorribex.impl;

import com.s1.lib.plugin.PluginResult2;

final class GameConfigParseErrorRunnable implements Runnable {
    final GameConfigCallback configCallback;

    GameConfigParseErrorRunnable(GameConfigCallback gameConfigCallback) {
        this.configCallback = gameConfigCallback;
    }

    @Override
    public final void run() {
        this.configCallback.callback.onHandlePluginResult(new PluginResult2(PluginResult2.ResultStatus.ERROR, "Parser game config error"));
    }
}
