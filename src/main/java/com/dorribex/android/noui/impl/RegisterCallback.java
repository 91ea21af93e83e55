/*
 * Handles the registration reply. On success it saves the returned token key and secret, then
 * fetches the account with a RegisterAccountCallback, which tracks the new account or reports the
 * failure. On failure it reports a REGISTER_FAILED event through UserLoginPlugin.invoke and passes
 * the error text as an ERROR to the handler.
 */
package com.dorribex.android.noui.impl;

import com.dorribex.android.noui.bean.RegisterInfo;
import com.s1.lib.internal.ResponseListener;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultStatus;
import com.s1.lib.plugin.PluginResultHandler2;

final class RegisterCallback implements ResponseListener {

    final UserLoginPlugin plugin;
    final PluginResultHandler2 callback;

    RegisterCallback(UserLoginPlugin plugin, PluginResultHandler2 handler) {
        this.plugin = plugin;
        this.callback = handler;
    }

    @Override
    public void onSuccess(Object o) {
        // The reply object must be a RegisterInfo, or the cast throws a ClassCastException.
        RegisterInfo result = (RegisterInfo) o;
        final String token = result.token_key;
        final String secret = result.token_secret;
        plugin.saveToken(token, secret);

        plugin.getAccountInfo(new RegisterAccountCallback(this), true, true);
    }

    @Override
    public void onFail(ServerError error) {
        // The target method is looked up by class and method name with one Integer parameter, and
        // REGISTER_FAILED is its argument.
        UserLoginPlugin.invoke("com.dsstate.track.DsStateAPI", "onActionReportEvent", new Class[] {
                Integer.class
        }, new Object[] {
                com.dorribex.android.noui.bean.TrackEvent.REGISTER_FAILED
        });
        callback.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR, error.toString()));
    }

}
