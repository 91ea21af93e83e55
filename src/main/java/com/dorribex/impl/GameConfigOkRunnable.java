/*
 * Posted by GameConfigCallback after a valid response; sends the extracted result string to that
 * callback's handler as an OK result.
 */
package com.dorribex.impl;

import com.s1.lib.plugin.PluginResult2;

final class GameConfigOkRunnable implements Runnable {
    final GameConfigCallback configCallback;
    final String result;

    GameConfigOkRunnable(GameConfigCallback gameConfigCallback, String str) {
        this.configCallback = gameConfigCallback;
        this.result = str;
    }

    @Override
    public final void run() {
        this.configCallback.callback.onHandlePluginResult(new PluginResult2(PluginResult2.ResultStatus.OK, this.result));
    }
}
