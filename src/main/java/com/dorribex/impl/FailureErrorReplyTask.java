/*
 * Posted by CheckUpdateCallback.onFail, it delivers an ERROR result with errorMessage code -100 to
 * that callback's handler.
 */
package com.dorribex.impl;

import com.s1.lib.plugin.PluginResult2;

final class FailureErrorReplyTask implements Runnable {

    final CheckUpdateCallback parent;

    FailureErrorReplyTask(CheckUpdateCallback checkUpdateCallback) {
        parent = checkUpdateCallback;
    }

    @Override
    public final void run() {
        PluginResult2 result = new PluginResult2(PluginResult2.ResultStatus.ERROR, PluginUpdateChecker.errorMessage(parent.owner.host, -100));
        parent.callback.onHandlePluginResult(result);
    }
}
