package com.s1.lib.internal;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.exception.BasicException;

/**
 * Parses on the network thread and posts the listener call to the main handler.
 */
final class RequestCallback extends StringCallback {
	final RequestTask owner;

	RequestCallback(RequestTask owner) {
		this.owner = owner;
	}

	@Override
	public final void onResponse(Object response, int id) {
		// Parsing happens here, on the network thread, so only the listener call itself runs on
		// the main thread.
		Object result = ApiHelper.parseResult(200, (String) response, this.owner.responseClass);
		ApiHelper.mainHandler.post(new RequestSuccessTask(this, result));

	}

	@Override
	public final void onFailure(BasicException e) {
		// The failure result is cast to ServerError later in RequestFailTask.
		Object result = ApiHelper.parseResult(e.getCode().intValue(), e.getDesc(), this.owner.responseClass);
		ApiHelper.mainHandler.post(new RequestFailTask(this, result));
	}

	@Override
	public final void onSuccess2(String response) {
		// As in onResponse, a status of 200 is assumed whenever a body arrives.
		Object result = ApiHelper.parseResult(200, response, this.owner.responseClass);
		ApiHelper.mainHandler.post(new RequestSuccessTask(this, result));
	}
}
