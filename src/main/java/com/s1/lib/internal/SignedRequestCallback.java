/*
 * Parses responses into the owning SignedRequestTask's responseClass on the network callback
 * thread. It then posts SignedRequestSuccessTask or SignedRequestFailTask to
 * ApiHelper.mainHandler, so the listener runs on that handler's thread.
 */
package com.s1.lib.internal;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.exception.BasicException;

final class SignedRequestCallback extends StringCallback {
	final SignedRequestTask owner;

	SignedRequestCallback(SignedRequestTask owner) {
		this.owner = owner;
	}

	@Override
	public final void onResponse(Object response, int id) {
		Object result = ApiHelper.parseResult(200, (String) response, this.owner.responseClass);
		ApiHelper.mainHandler.post(new SignedRequestSuccessTask(this, result));

	}

	@Override
	public final void onFailure(BasicException e) {


		// The error code and description go through the same parser, and the fail task later casts
		// the result to ServerError.
		Object result = ApiHelper.parseResult(e.getCode().intValue(), e.getDesc(), this.owner.responseClass);
		ApiHelper.mainHandler.post(new SignedRequestFailTask(this, result));
	}

	@Override
	public final void onSuccess2(String response) {
		Object result = ApiHelper.parseResult(200, response, this.owner.responseClass);
		ApiHelper.mainHandler.post(new SignedRequestSuccessTask(this, result));
	}
}
