/*
 * Relays the outcome of an auth request to a plugin handler. Success reports OK with no message
 * and then sets the plugin's account player is_auth to 1. Failure reports ERROR with the error's
 * text and leaves the flag alone. The callback must be non-null, since neither path checks it.
 */
package com.dorribex.android.noui.impl;

import com.s1.lib.internal.ResponseListener;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultStatus;
import com.s1.lib.plugin.PluginResultHandler2;

final class AuthStatusResultForwarder implements ResponseListener {
    final UserLoginPlugin plugin;
    final PluginResultHandler2 callback;

    AuthStatusResultForwarder(UserLoginPlugin userLoginPlugin, PluginResultHandler2 pluginResultHandler2) {
        this.plugin = userLoginPlugin;
        this.callback = pluginResultHandler2;
    }

    @Override
    public final void onSuccess(Object ro) {
        PluginResult2 pluginResult = new PluginResult2(ResultStatus.OK);
        this.callback.onHandlePluginResult(pluginResult);
        // Set after the callback returns, so a handler that reads is_auth during the callback
        // still sees the previous value.
        this.plugin.account.player.is_auth = 1;
    }

    @Override
    public final void onFail(ServerError error) {
        PluginResult2 pluginResult = new PluginResult2(ResultStatus.ERROR, error.toString());
        this.callback.onHandlePluginResult(pluginResult);
    }
}
