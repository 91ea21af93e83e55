/*
 * Maps a ResponseListener outcome to a plugin result and changes no state. Success becomes OK with
 * no message, and the response object is dropped. Failure becomes ERROR with the error's toString.
 * The callback must be non-null, since neither path checks it.
 */
package com.dorribex.android.noui.impl;

import com.s1.lib.internal.ResponseListener;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultStatus;
import com.s1.lib.plugin.PluginResultHandler2;

final class SimpleResultForwarder implements ResponseListener {
    final UserLoginPlugin plugin;
    final PluginResultHandler2 callback;

    SimpleResultForwarder(UserLoginPlugin userLoginPlugin, PluginResultHandler2 pluginResultHandler2) {
        this.plugin = userLoginPlugin;
        this.callback = pluginResultHandler2;
    }

    @Override
    public final void onSuccess(Object ro) {
        PluginResult2 pluginResult = new PluginResult2(ResultStatus.OK);
        this.callback.onHandlePluginResult(pluginResult);
    }

    @Override
    public final void onFail(ServerError error) {
        PluginResult2 pluginResult = new PluginResult2(ResultStatus.ERROR, error.toString());
        this.callback.onHandlePluginResult(pluginResult);
    }
}
