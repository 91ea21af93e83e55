/*
 * Second step of the chain: keeps the authorize token on the machine. Unless the machine was shut
 * down meanwhile, it starts the access-token request with an AccessTokenCallback that links back
 * to this object. Errors go to the listener if one is set.
 */
package com.s1.lib.internal;

import android.util.Log;

import com.s1.lib.config.AppConfig;

final class AuthorizeCallback extends OAuthMachine.ResultCallback {

	final RequestTokenCallback requestTokenCallback;

	AuthorizeCallback(RequestTokenCallback requestTokenCallback) {
		super();
		this.requestTokenCallback = requestTokenCallback;
	}

	@Override
	public final void onSuccess(Object result) {
		if (AppConfig.DEBUG) {
			Log.d("OAuthMachine", "Request success");
		}

		requestTokenCallback.thread.machine.authorizeToken = (OAuthMachine.AuthorizeToken) result;
		// The token is stored first; only the next request is skipped after shutDown.
		if (requestTokenCallback.thread.machine.shutdown) {
			return;
		}
		requestTokenCallback.thread.machine.accessTokenAsync(new AccessTokenCallback(this));
	}

	@Override
	public final void onFailure(Object err) {
		if (requestTokenCallback.thread.machine.callback != null) {
			requestTokenCallback.thread.machine.callback.onError((ServerError) err);
		}
	}

}
