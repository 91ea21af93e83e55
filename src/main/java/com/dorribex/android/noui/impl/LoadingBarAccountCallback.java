/*
 * Login listener that closes the plugin's loading bar however login ends. On success it first
 * calls setTrackEvent with the account and false, so tracking always happens before the bar
 * closes.
 */
package com.dorribex.android.noui.impl;

import com.dorribex.android.noui.bean.Account;
import com.s1.lib.internal.ServerError;

final class LoadingBarAccountCallback implements UserLoginPlugin.LoginListener {
    final UserLoginPlugin plugin;

    LoadingBarAccountCallback(UserLoginPlugin userLoginPlugin) {
        this.plugin = userLoginPlugin;
    }

    @Override
    public final void onLoginFailed(ServerError error) {
        this.plugin.closeLoadingBar();
    }

    @Override
    public final void onLoginSucceeded(Account account) {
        this.plugin.setTrackEvent(account, false);
        this.plugin.closeLoadingBar();
    }
}
