/*
 * Adapts string responses to a ResponseListener. Each body is parsed into responseClass through
 * ApiHelper.parseResult, and the result goes to the listener on whichever thread the callback
 * runs.
 */
package com.s1.lib.internal;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.exception.BasicException;

final class ClassCallback extends StringCallback {
	final Class responseClass;
	final ResponseListener callback;

	ClassCallback(Class responseClass, ResponseListener callback) {
		this.responseClass = responseClass;
		this.callback = callback;
	}

	@Override
	public final void onResponse(Object response, int id) {
		Object result = ApiHelper.parseResult(200, (String) response, this.responseClass);
		this.callback.onSuccess(result);

	}

	@Override
	public final void onFailure(BasicException e) {

		// The error's code and description go through the same parser as a success body. The
		// result is cast to ServerError, so parseResult must yield a ServerError for this input.
		Object result = ApiHelper.parseResult(e.getCode().intValue(), e.getDesc(), this.responseClass);
		this.callback.onFail((ServerError) result);

	}

	@Override
	public final void onSuccess2(String response) {
		Object result = ApiHelper.parseResult(200, response, this.responseClass);
		this.callback.onSuccess(result);
	}
}
