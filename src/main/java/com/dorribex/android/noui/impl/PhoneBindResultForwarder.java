/*
 * Relays the result of a phone-bind request. On success it reports OK and then stores the "mobile"
 * entry of the request parameters as the account player's phone. On failure it reports ERROR with
 * the error text and leaves the phone unchanged.
 */
package com.dorribex.android.noui.impl;

import com.s1.lib.internal.ResponseListener;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultStatus;
import com.s1.lib.plugin.PluginResultHandler2;

import java.util.HashMap;

final class PhoneBindResultForwarder implements ResponseListener {
    final PluginResultHandler2 callback;
    final UserLoginPlugin plugin;
    /**
     * The request's parameters; "mobile" must map to a String or be absent, otherwise the cast on
     * success throws.
     */
    final HashMap params;

    PhoneBindResultForwarder(UserLoginPlugin userLoginPlugin, PluginResultHandler2 pluginResultHandler2, HashMap hashMap) {
        this.plugin = userLoginPlugin;
        this.callback = pluginResultHandler2;
        this.params = hashMap;
    }

    @Override
    public final void onSuccess(Object ro) {
        PluginResult2 pluginResult = new PluginResult2(ResultStatus.OK);
        this.callback.onHandlePluginResult(pluginResult);
        // Runs after the handler is called, so the handler still sees the previous phone.
        this.plugin.account.player.phone = (String) this.params.get("mobile");
    }

    @Override
    public final void onFail(ServerError error) {
        PluginResult2 pluginResult = new PluginResult2(ResultStatus.ERROR, error.toString());
        this.callback.onHandlePluginResult(pluginResult);
    }
}
