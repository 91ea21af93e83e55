/*
 * Login listener that reports only failures. A failed login becomes an ERROR result carrying
 * err_detail on the plugin's pluginHandler when one is set; a successful login does nothing here.
 */
package com.dorribex.android.noui.impl;

import com.dorribex.android.noui.bean.Account;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultStatus;

final class ErrorOnlyForwarder implements UserLoginPlugin.LoginListener {
    final UserLoginPlugin plugin;

    ErrorOnlyForwarder(UserLoginPlugin userLoginPlugin) {
        this.plugin = userLoginPlugin;
    }

    @Override
    public final void onLoginFailed(ServerError error) {
        if (this.plugin.pluginHandler != null) {
            // Uses err_detail rather than the whole error's toString.
            this.plugin.pluginHandler.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR, error.err_detail));
        }
    }

    @Override
    public final void onLoginSucceeded(Account account) {
    }
}
