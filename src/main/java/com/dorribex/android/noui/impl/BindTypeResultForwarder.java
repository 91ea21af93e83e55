/*
 * Relays the result of a bind request. On success it reports OK and then copies the "bind_type"
 * entry from the request's parameter map into the account player. On failure it reports ERROR with
 * the error text and leaves the player unchanged.
 */
package com.dorribex.android.noui.impl;

import com.s1.lib.internal.ResponseListener;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultStatus;
import com.s1.lib.plugin.PluginResultHandler2;

import java.util.HashMap;

final class BindTypeResultForwarder implements ResponseListener {
    final PluginResultHandler2 callback;
    final UserLoginPlugin plugin;
    /**
     * The map the request was built from; its "bind_type" entry must be a String or absent,
     * otherwise the cast on success throws.
     */
    final HashMap params;

    BindTypeResultForwarder(UserLoginPlugin userLoginPlugin, PluginResultHandler2 pluginResultHandler2, HashMap hashMap) {
        this.plugin = userLoginPlugin;
        this.callback = pluginResultHandler2;
        this.params = hashMap;
    }

    @Override
    public final void onSuccess(Object ro) {
        PluginResult2 pluginResult = new PluginResult2(ResultStatus.OK);
        this.callback.onHandlePluginResult(pluginResult);
        // Runs after the handler is called, so the handler still sees the old bind_type.
        this.plugin.account.player.bind_type = (String) this.params.get("bind_type");
    }

    @Override
    public final void onFail(ServerError error) {
        PluginResult2 pluginResult = new PluginResult2(ResultStatus.ERROR, error.toString());
        this.callback.onHandlePluginResult(pluginResult);
    }
}
