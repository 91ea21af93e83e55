/*
 * Posted by CheckUpdateForceCallback on a silent check that finds the latest version, it sends an
 * ERROR result carrying the host's "last_version" string.
 */
package com.dorribex.impl;

import com.s1.lib.plugin.PluginResult2;

final class LastVersionReplyTask implements Runnable {

    final CheckUpdateForceCallback parent;

    LastVersionReplyTask(CheckUpdateForceCallback checkUpdateForceCallback) {
        parent = checkUpdateForceCallback;
    }

    @Override
    public final void run() {
        PluginResult2 result = new PluginResult2(PluginResult2.ResultStatus.ERROR, parent.owner.host.getString("last_version"));
        parent.callback.onHandlePluginResult(result);
    }
}
