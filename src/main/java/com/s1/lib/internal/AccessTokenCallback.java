/*
 * Final step of the login chain: stores the access token on the machine, reached through the
 * authorize callback, the request-token callback and the thread. It then reports the token and
 * secret to the listener if one is still set. On failure it reports the error the same way.
 */
package com.s1.lib.internal;

public final class AccessTokenCallback extends OAuthMachine.ResultCallback {

	final AuthorizeCallback authorizeCallback;

	AccessTokenCallback(AuthorizeCallback authorizeCallback) {
		super();
		this.authorizeCallback = authorizeCallback;
	}

	@Override
	public final void onSuccess(Object result) {
		authorizeCallback.requestTokenCallback.thread.machine.accessToken = (OAuthMachine.AccessToken) result;
		// shutDown nulls the listener, so a token arriving after it is stored but not reported.
		if (authorizeCallback.requestTokenCallback.thread.machine.callback != null) {
			authorizeCallback.requestTokenCallback.thread.machine.callback.onAccessToken(
					authorizeCallback.requestTokenCallback.thread.machine.accessToken.token,
					authorizeCallback.requestTokenCallback.thread.machine.accessToken.secret);
		}
	}

	@Override
	public final void onFailure(Object err) {
		if (authorizeCallback.requestTokenCallback.thread.machine.callback != null) {
			authorizeCallback.requestTokenCallback.thread.machine.callback.onError((ServerError) err);
		}
	}

}
