/*
 * Receives the result of a guest OAuth login for UserLoginPlugin. When a token arrives it saves
 * the guest account and the token, then asks the plugin for the account info, whose result goes to
 * PluginAccountListener. An error becomes an ERROR result for the plugin's handler, if one is set.
 */
package com.dorribex.android.noui.impl;

import android.util.Log;

import com.dorribex.android.noui.store.GuestAccountStore;
import com.s1.lib.config.AppConfig;
import com.s1.lib.internal.OAuthMachine;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;

final class LoginTokenCallback implements OAuthMachine.AuthListener {

    final UserLoginPlugin plugin;

    LoginTokenCallback(UserLoginPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onAccessToken(String accessToken, String tokenSecret) {
        if (AppConfig.DEBUG) {
            Log.d("UserLoginPlugin", "onSuccess()");
        }

        // 保存账号信息
        GuestAccountStore.getInstance(plugin.context).saveAccount(plugin.guestName, accessToken, tokenSecret);

        // 保存token信息
        plugin.saveToken(accessToken, tokenSecret);

        // This runs only after both saves. The result goes to a PluginAccountListener that holds
        // this callback, so it can reach the same plugin.
        plugin.getGuestAccountInfo(new PluginAccountListener(this), true,
                false);
    }

    @Override
    public void onError(ServerError error) {
        String message = "onFail()->error:" + error;
        if (AppConfig.DEBUG) {
            Log.d("UserLoginPlugin", message);
        }

        // With no handler set, the error is only logged, and only when debugging.
        if (plugin.pluginHandler != null) {
            plugin.pluginHandler.onHandlePluginResult(new PluginResult2(
                    PluginResult2.ResultStatus.ERROR));
        }
    }

}
