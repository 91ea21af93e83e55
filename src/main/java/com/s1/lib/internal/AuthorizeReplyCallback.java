/*
 * Adapts a string HTTP reply for the authorize machine. Both the success and the failure paths
 * store ResponseParser's result on the request. They then report the authorize token or a
 * ServerError to the ResultCallback that the machine's chain supplied.
 */
package com.s1.lib.internal;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.exception.BasicException;

/**
 * Parses a successful body as an authorize response; a body without the token and verifier goes
 * to onFailure as the parser's ServerError.
 */
public final class AuthorizeReplyCallback extends StringCallback {

	final OAuthMachines.AuthorizeMachine request;

	final OAuthMachine.ResultCallback callback;

	AuthorizeReplyCallback(OAuthMachines.AuthorizeMachine request, OAuthMachine.ResultCallback callback) {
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
		// The code and description from the transport error feed the same parser a body would, so
		// failures reach the callback in the same form.
		this.request.response = ResponseParser.parse(err.getCode(), err.getDesc(), null);
		callback.onFailure(this.request.response);
	}

	@Override
	public final void onSuccess2(String response) {
		this.request.response = ResponseParser.parse(200, response, null);
		// Stops at a server-reported error, so the token parser only sees bodies ResponseParser
		// accepted. For example, an accepted "oauth_token=a&oauth_verifier=b" reaches onSuccess
		// with token "a" and verifier "b".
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
