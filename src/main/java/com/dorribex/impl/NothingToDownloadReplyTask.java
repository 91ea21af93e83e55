/*
 * Posted by CheckUpdateCallback when a newer version exists but shouldUpdate declines it, this
 * task sends an ERROR result with errorMessage code -101.
 */
package com.dorribex.impl;

import com.s1.lib.plugin.PluginResult2;

final class NothingToDownloadReplyTask implements Runnable {

    final CheckUpdateCallback parent;

    NothingToDownloadReplyTask(CheckUpdateCallback checkUpdateCallback) {
        parent = checkUpdateCallback;
    }

    @Override
    public final void run() {
        PluginResult2 result = new PluginResult2(PluginResult2.ResultStatus.ERROR, PluginUpdateChecker.errorMessage(parent.owner.host, -101));
        parent.callback.onHandlePluginResult(result);
    }
}
