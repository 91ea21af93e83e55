/*
 * Auth listener that completes a login once a token is issued. It stores the token pair with
 * plugin.saveToken, then asks getAccountInfo to load the account for plugin.loginListener with
 * both flags true. An auth error goes straight to loginListener.onLoginFailed, so loginListener
 * must be set before either callback fires.
 */
package com.dorribex.android.noui.impl;

import com.s1.lib.internal.OAuthMachine;
import com.s1.lib.internal.ServerError;

final class TokenSaveAccountCallback implements OAuthMachine.AuthListener {
    final UserLoginPlugin plugin;

    TokenSaveAccountCallback(UserLoginPlugin userLoginPlugin) {
        this.plugin = userLoginPlugin;
    }

    @Override
    public final void onAccessToken(String accessToken, String tokenSecret) {
        // Saved before the account request starts, so getAccountInfo runs with the new pair
        // already stored.
        this.plugin.saveToken(accessToken, tokenSecret);
        this.plugin.getAccountInfo(this.plugin.loginListener, true, true);
    }

    @Override
    public final void onError(ServerError error) {
        this.plugin.loginListener.onLoginFailed(error);
    }
}
