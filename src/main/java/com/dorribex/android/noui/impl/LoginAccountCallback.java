/*
 * The account-lookup listener after a login. Success records a tracking event with flag false.
 * Failure passes the error text as an ERROR result to the plugin's pluginHandler, which must not
 * be null.
 */
package com.dorribex.android.noui.impl;

import com.dorribex.android.noui.bean.Account;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultStatus;

final class LoginAccountCallback implements UserLoginPlugin.LoginListener {

    final UserLoginPlugin plugin;

    LoginAccountCallback(UserLoginPlugin pplugin) {
        plugin = pplugin;
    }

    @Override
    public void onLoginFailed(ServerError error) {
        plugin.pluginHandler.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR, error.toString()));
    }

    @Override
    public void onLoginSucceeded(Account account) {
        // false here, against true in RegisterAccountCallback, is the only difference in how the
        // two track a found account.
        plugin.setTrackEvent(account, false);
    }

}
