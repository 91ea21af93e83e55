/*
 * Finishes the guest login that LoginTokenCallback starts. A failed account fetch becomes an ERROR
 * result for the plugin's handler, and a successful one is passed to setTrackEvent with false.
 */
package com.dorribex.android.noui.impl;

import android.util.Log;

import com.dorribex.android.noui.bean.Account;
import com.s1.lib.config.AppConfig;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;

final class PluginAccountListener implements UserLoginPlugin.LoginListener {

    final LoginTokenCallback parent;

    PluginAccountListener(LoginTokenCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onLoginFailed(ServerError error) {
        String message = "onFail()->error:" + error;
        if (AppConfig.DEBUG) {
            Log.d("UserLoginPlugin", message);
        }

        if (parent.plugin.pluginHandler != null) {
            parent.plugin.pluginHandler.onHandlePluginResult(new PluginResult2(
                    PluginResult2.ResultStatus.ERROR));
        }
    }

    @Override
    public void onLoginSucceeded(Account account) {
        // account.player is read even when debug logging is off, so a successful account must
        // carry a player.
        String message = "account.player.id=" + account.player.id;
        if (AppConfig.DEBUG) {
            Log.d("UserLoginPlugin", message);
        }

        parent.plugin.setTrackEvent(account, false);
    }

}
