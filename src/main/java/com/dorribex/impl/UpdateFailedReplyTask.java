/*
 * Posted by CheckUpdateForceCallback.onFail, it sends an ERROR result with the host's
 * "version_update_failed" string to that callback's handler.
 */
package com.dorribex.impl;

import com.s1.lib.plugin.PluginResult2;

final class UpdateFailedReplyTask implements Runnable {

    final CheckUpdateForceCallback parent;

    UpdateFailedReplyTask(CheckUpdateForceCallback checkUpdateForceCallback) {
        parent = checkUpdateForceCallback;
    }

    @Override
    public final void run() {
        PluginResult2 result = new PluginResult2(PluginResult2.ResultStatus.ERROR, parent.owner.host.getString("version_update_failed"));
        parent.callback.onHandlePluginResult(result);
    }
}
