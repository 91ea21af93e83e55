/*
 * Turns the string HTTP reply of the authenticate machine's request into an authorize token.
 * ResponseParser checks the body first, then the authorize parser does. The ResponseParser result
 * is kept on the request, and the token or the first error goes to the machine's ResultCallback.
 */
package com.s1.lib.internal;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.exception.BasicException;

final class AuthenticateReplyCallback extends StringCallback {

	final OAuthMachines.AuthenticateMachine request;

	final OAuthMachine.ResultCallback callback;

	AuthenticateReplyCallback(OAuthMachines.AuthenticateMachine request, OAuthMachine.ResultCallback callback) {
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
		// A transport failure becomes a parsed error built from its code and description, saved on
		// the request before the callback runs.
		this.request.response = ResponseParser.parse(err.getCode(), err.getDesc(), null);
		callback.onFailure(this.request.response);
	}

	@Override
	public final void onSuccess2(String response) {
		this.request.response = ResponseParser.parse(200, response, null);
		// A body that ResponseParser flags as an error stops here, before the token parser sees
		// it.
		if (this.request.response instanceof ServerError) {
			callback.onFailure(this.request.response);
			return;
		}
		Object parsed = OAuthMachine.parseAuthorizeResponse(response);
		if (parsed instanceof ServerError) {
			callback.onFailure(parsed);
		} else {
			callback.onSuccess(parsed);
		}
	}

}
