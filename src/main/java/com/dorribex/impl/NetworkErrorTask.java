/*
 * Sends an ERROR result with the "NETWORK_ERROR" string to the UpdateCallback's own handler, which
 * is read at run time and must be non-null.
 */
package com.dorribex.impl;

import com.s1.lib.plugin.PluginResult2;

final class NetworkErrorTask implements Runnable {

    final UpdateCallback owner;

    NetworkErrorTask(UpdateCallback updateCallback) {
        owner = updateCallback;
    }

    @Override
    public final void run() {
        PluginResult2 result = new PluginResult2(PluginResult2.ResultStatus.ERROR, owner.host.getString("NETWORK_ERROR"));
        owner.callback.onHandlePluginResult(result);
    }
}
