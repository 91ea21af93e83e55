/*
 * First step of the chain: stores the request token on the thread's machine. Unless the machine
 * was shut down, it calls authorizeAsync with an AuthorizeCallback pointing back here. On failure,
 * the error goes to the listener if one is set.
 */
package com.s1.lib.internal;

import android.util.Log;

import com.s1.lib.config.AppConfig;

public final class RequestTokenCallback extends OAuthMachine.ResultCallback {

	final OAuthThread thread;

	RequestTokenCallback(OAuthThread thread) {
		super();
		this.thread = thread;
	}

	@Override
	public final void onSuccess(Object result) {
		if (AppConfig.DEBUG) {
			Log.d("OAuthMachine", "Request success");
		}

		thread.machine.requestToken = (OAuthMachine.RequestToken) result;
		if (thread.machine.shutdown) {
			return;
		}
		thread.machine.authorizeAsync(new AuthorizeCallback(this));
	}

	@Override
	public final void onFailure(Object err) {
		if (AppConfig.DEBUG) {
			Log.d("OAuthMachine", "Request failed");
		}

		if (thread.machine.callback != null) {
			thread.machine.callback.onError((ServerError) err);
		}
	}

}
