/*
 * The account-lookup listener for TokenLoginListener. Success records a tracking event with flag
 * false. Failure sends the error text as an ERROR to the plugin's pluginHandler, reached through
 * the parent listener.
 */
package com.dorribex.android.noui.impl;

import com.dorribex.android.noui.bean.Account;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultStatus;

final class TokenAccountCallback implements UserLoginPlugin.LoginListener {

    final TokenLoginListener parent;

    TokenAccountCallback(TokenLoginListener listener) {
        parent = listener;
    }

    @Override
    public void onLoginSucceeded(Account account) {
        parent.plugin.setTrackEvent(account, false);
    }

    @Override
    public void onLoginFailed(ServerError error) {
        parent.plugin.pluginHandler.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR, error.toString()));
    }

}
