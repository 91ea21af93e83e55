/*
 * Delivers an OK result carrying the message given at construction to the handler when run; the
 * handler must be non-null.
 */
package com.dorribex.impl;

import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

final class OkStringReplyTask implements Runnable {

    final PluginUpdateChecker owner;
    final String message;
    final PluginResultHandler2 callback;

    OkStringReplyTask(PluginUpdateChecker checker, String s, PluginResultHandler2 handler) {
        owner = checker;
        message = s;
        callback = handler;
    }

    @Override
    public final void run() {
        PluginResult2 result = new PluginResult2(PluginResult2.ResultStatus.OK, message);
        callback.onHandlePluginResult(result);
    }
}
