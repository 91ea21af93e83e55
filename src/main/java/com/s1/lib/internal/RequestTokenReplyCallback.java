/*
 * Adapts the string HTTP reply of a machine's request-token call. ResponseParser's result is kept
 * on the request. A body that parses into a RequestToken goes to the ResultCallback's onSuccess;
 * otherwise the ServerError goes to onFailure.
 */
package com.s1.lib.internal;

import android.util.Log;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.exception.BasicException;
import com.s1.lib.config.AppConfig;

/**
 * Parses the body as a request-token response. A body without the tokens goes to onFailure as
 * the parser's ServerError.
 */
final class RequestTokenReplyCallback extends StringCallback {

	final OAuthMachines.BaseMachine request;

	final OAuthMachine.ResultCallback callback;

	RequestTokenReplyCallback(OAuthMachines.BaseMachine request, OAuthMachine.ResultCallback callback) {
		super();
		this.request = request;
		this.callback = callback;
	}

	@Override
	public final void onResponse(Object response, int statusCode) {
		onSuccess2((String) response);
	}

	@Override
	public final void onFailure(BasicException err) {
		this.request.response = ResponseParser.parse(err.getCode(), err.getDesc(), null);
		callback.onFailure(this.request.response);
	}

	@Override
	public final void onSuccess2(String response) {
		// Uses a fixed status of 200 because onResponse passes no code; onFailure instead uses the
		// transport error's own code.
		this.request.response = ResponseParser.parse(200, response, null);
		if (this.request.response instanceof ServerError) {
			if (AppConfig.DEBUG) {
				Log.d("CasualGsonCallBack", "onf");
			}
			callback.onFailure(this.request.response);
		} else {
			// Example: "oauth_token=abc&oauth_token_secret=def" gives token "abc" and secret
			// "def". Without an '&' after the token value, the parser returns its -1 error
			// instead.
			Object parsed = OAuthMachine.parseRequestTokenResponse(response);
			if (parsed instanceof ServerError) {
				callback.onFailure(parsed);
			} else {
				callback.onSuccess(parsed);
			}
		}
	}

}
