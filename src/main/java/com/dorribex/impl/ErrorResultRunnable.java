/*
 * Sends an ERROR result to the update checker's callback, built by
 * PluginUpdateChecker.buildErrorMessage from the checker's TAG and the code -100; the checker and
 * its callback are reached through the holder.
 */
package com.dorribex.impl;

import com.s1.lib.plugin.PluginResult2;

final class ErrorResultRunnable implements Runnable {
    final UpdateRequestHolder holder;

    ErrorResultRunnable(UpdateRequestHolder updateRequestHolder) {
        this.holder = updateRequestHolder;
    }

    @Override
    public final void run() {
        PluginResult2 pluginResult = new PluginResult2(PluginResult2.ResultStatus.ERROR, PluginUpdateChecker.buildErrorMessage(this.holder.checker.TAG, -100));
        this.holder.checker.callback.onHandlePluginResult(pluginResult);
    }
}
