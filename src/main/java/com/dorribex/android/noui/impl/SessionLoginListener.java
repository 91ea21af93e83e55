/*
 * An OAuth listener. A new token and secret are saved on the plugin, and then the account is
 * fetched with a SessionAccountCallback. An error clears the in-memory authorized flag and the
 * saved "IsAuthorized", then reports an ERROR to pluginHandler, which must not be null.
 */
package com.dorribex.android.noui.impl;

import com.s1.lib.internal.AppContext;
import com.s1.lib.internal.OAuthMachine;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultStatus;

final class SessionLoginListener implements OAuthMachine.AuthListener {

    final UserLoginPlugin plugin;

    SessionLoginListener(UserLoginPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onAccessToken(String token, String tokenSecret) {
        plugin.saveToken(token, tokenSecret);

        // Passes the same two true arguments as RegisterCallback and TokenLoginListener.
        plugin.getAccountInfo(new SessionAccountCallback(this), true, true);
    }

    @Override
    public void onError(ServerError error) {
    	 plugin.authorized = false;
         AppContext.getInstance().setConfig("IsAuthorized", false);
         AppContext.getInstance().saveConfig();
        plugin.pluginHandler.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR, error.toString()));
    }

}
