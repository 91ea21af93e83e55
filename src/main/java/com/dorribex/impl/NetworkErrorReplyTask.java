/*
 * Delivers an ERROR result with the host's "NETWORK_ERROR" string to the given handler, which must
 * be non-null; the checker only supplies the host.
 */
package com.dorribex.impl;

import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

final class NetworkErrorReplyTask implements Runnable {

    final PluginUpdateChecker owner;
    final PluginResultHandler2 callback;

    NetworkErrorReplyTask(PluginUpdateChecker checker, PluginResultHandler2 handler) {
        owner = checker;
        callback = handler;
    }

    @Override
    public final void run() {
        PluginResult2 result = new PluginResult2(PluginResult2.ResultStatus.ERROR, owner.host.getString("NETWORK_ERROR"));
        callback.onHandlePluginResult(result);
    }

}
