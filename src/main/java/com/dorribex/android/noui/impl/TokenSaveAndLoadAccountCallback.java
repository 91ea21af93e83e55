/*
 * Auth listener that completes a login once a token is issued. It stores the token pair with
 * plugin.saveToken, then asks getAccountInfo to load the account for plugin.loginListener with
 * both flags true. An auth error goes straight to loginListener.onLoginFailed, so loginListener
 * must be set before either callback fires.
 */
package com.dorribex.android.noui.impl;

import com.s1.lib.internal.OAuthMachine;
import com.s1.lib.internal.ServerError;

final class TokenSaveAndLoadAccountCallback implements OAuthMachine.AuthListener {
    final UserLoginPlugin plugin;

    TokenSaveAndLoadAccountCallback(UserLoginPlugin userLoginPlugin) {
        this.plugin = userLoginPlugin;
    }

    @Override
    public final void onAccessToken(String accessToken, String tokenSecret) {
        // The pair is stored before getAccountInfo is called, so the account request starts after
        // the new token is saved.
        this.plugin.saveToken(accessToken, tokenSecret);
        this.plugin.getAccountInfo(this.plugin.loginListener, true, true);
    }

    @Override
    public final void onError(ServerError error) {
        this.plugin.loginListener.onLoginFailed(error);
    }
}
