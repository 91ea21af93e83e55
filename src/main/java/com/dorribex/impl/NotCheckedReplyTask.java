/*
 * Delivers an ERROR result built from errorMessage(host, -200) to the given handler; the checker
 * is held only to reach its host.
 */
package com.dorribex.impl;

import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

final class NotCheckedReplyTask implements Runnable {

    final PluginUpdateChecker owner;
    final PluginResultHandler2 callback;

    NotCheckedReplyTask(PluginUpdateChecker checker, PluginResultHandler2 handler) {
        owner = checker;
        callback = handler;
    }

    @Override
    public final void run() {
        PluginResult2 result = new PluginResult2(PluginResult2.ResultStatus.ERROR, PluginUpdateChecker.errorMessage(owner.host, -200));
        callback.onHandlePluginResult(result);
    }

}
