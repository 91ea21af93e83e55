/*
 * Parses each response into the owning HeaderRequestTask's responseClass on the network callback
 * thread. It then posts a success or failure task to ApiHelper.mainHandler, so the listener is
 * called on that handler's thread.
 */
package com.s1.lib.internal;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.exception.BasicException;

final class HeaderRequestCallback extends StringCallback {
	final HeaderRequestTask owner;

	HeaderRequestCallback(HeaderRequestTask owner) {
		this.owner = owner;
	}

	@Override
	public final void onResponse(Object response, int id) {
		Object result = ApiHelper.parseResult(200, (String) response, this.owner.responseClass);
		ApiHelper.mainHandler.post(new HeaderRequestSuccessTask(this, result));

	}

	@Override
	public final void onFailure(BasicException e) {

		// Failures reuse parseResult with the exception's code and description.
		// HeaderRequestFailTask later casts this result to ServerError.
		Object result = ApiHelper.parseResult(e.getCode().intValue(), e.getDesc(), this.owner.responseClass);
		ApiHelper.mainHandler.post(new HeaderRequestFailTask(this, result));
	}

	@Override
	public final void onSuccess2(String response) {
		Object result = ApiHelper.parseResult(200, response, this.owner.responseClass);
		ApiHelper.mainHandler.post(new HeaderRequestSuccessTask(this, result));
	}
}
