/*
 * Posted by DskyPlugin.getGameConfig to return a cached game config; wraps the string as an OK
 * result and passes it to the handler.
 */
package com.dorribex.impl;

import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

final class OkResultRunnable implements Runnable {
    final PluginResultHandler2 callback;
    final String result;

    OkResultRunnable(DskyPlugin dskyPlugin, PluginResultHandler2 pluginResultHandler2, String str) {
        this.callback = pluginResultHandler2;
        this.result = str;
    }

    @Override
    public final void run() {
        this.callback.onHandlePluginResult(new PluginResult2(PluginResult2.ResultStatus.OK, this.result));
    }
}
