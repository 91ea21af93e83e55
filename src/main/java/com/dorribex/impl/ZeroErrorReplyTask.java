/*
 * Posted by CheckUpdateCallback when the installed version is latest, it sends an ERROR result
 * with errorMessage code 0 to the callback's handler.
 */
package com.dorribex.impl;

import com.s1.lib.plugin.PluginResult2;

final class ZeroErrorReplyTask implements Runnable {

    final CheckUpdateCallback parent;

    ZeroErrorReplyTask(CheckUpdateCallback checkUpdateCallback) {
        parent = checkUpdateCallback;
    }

    @Override
    public final void run() {
        PluginResult2 result = new PluginResult2(PluginResult2.ResultStatus.ERROR, PluginUpdateChecker.errorMessage(parent.owner.host, 0));
        parent.callback.onHandlePluginResult(result);
    }
}
