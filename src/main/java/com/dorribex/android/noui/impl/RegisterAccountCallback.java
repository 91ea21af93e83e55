/*
 * The account-lookup listener used by RegisterCallback. Success records a tracking event with flag
 * true. Failure sends an ERROR to the parent's callback, not to the plugin's pluginHandler.
 */
package com.dorribex.android.noui.impl;

import com.dorribex.android.noui.bean.Account;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultStatus;

final class RegisterAccountCallback implements UserLoginPlugin.LoginListener {

    final RegisterCallback parent;

    RegisterAccountCallback(RegisterCallback col) {
        parent = col;
    }

    @Override
    public void onLoginFailed(ServerError error) {
        parent.callback.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR, error.toString()));
    }

    @Override
    public void onLoginSucceeded(Account account) {
        parent.plugin.setTrackEvent(account, true);
    }

}
