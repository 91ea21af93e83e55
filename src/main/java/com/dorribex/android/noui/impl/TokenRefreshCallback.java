/*
 * Completes the token refresh that AccountInfoResponseCallback starts after a 401. It saves the
 * new token and repeats the account-info request with the original callback and initFlag, and it
 * sends a refresh error straight to that callback.
 */
package com.dorribex.android.noui.impl;

import com.s1.lib.internal.OAuthMachine;
import com.s1.lib.internal.ServerError;

final class TokenRefreshCallback implements OAuthMachine.AuthListener {

    final AccountInfoResponseCallback owner;

    TokenRefreshCallback(AccountInfoResponseCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onAccessToken(String accessToken, String tokenSecret) {
        // owner.owner is the AccountInfoRequestTask behind the response callback.
        owner.owner.plugin.saveToken(accessToken, tokenSecret);
        owner.owner.plugin.getAccountInfo(
                owner.owner.callback, owner.owner.initFlag, false);
    }

    @Override
    public void onError(ServerError error) {
        if (owner.owner.callback != null) {
            owner.owner.callback.onLoginFailed(error);
        }
    }
}
