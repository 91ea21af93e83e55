/*
 * Receives responses already parsed as JSONObject, turns each back into a string and parses that
 * into responseClass through ApiHelper.parseResult. The listener is called directly on the
 * callback thread. Errors go through the same parser using the exception's code and description,
 * and the result is cast to ServerError.
 */
package com.s1.lib.internal;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.exception.BasicException;

import org.json.JSONObject;

final class JsonObjectCallback extends GsonCallback {
	final Class responseClass;
	final ResponseListener callback;

	JsonObjectCallback(Class responseClass, ResponseListener callback) {
		this.responseClass = responseClass;
		this.callback = callback;
	}

	@Override
	public final void onResponse(Object response, int id) {
		Object parseJson = ApiHelper.parseResult(200, ((JSONObject) response).toString(), this.responseClass);
		this.callback.onSuccess(parseJson);
	}

	@Override
	public final void onBasicError(BasicException basicError) {
		Object parseJson = ApiHelper.parseResult(basicError.getCode().intValue(), basicError.getDesc(), this.responseClass);
		this.callback.onFail((ServerError) parseJson);
	}

	/**
	 * Performs the same conversion and delivery as onResponse, for a JSONObject passed in
	 * directly.
	 */
	private void handleJson(JSONObject json) {
		Object parseJson = ApiHelper.parseResult(200, json.toString(), this.responseClass);
		this.callback.onSuccess(parseJson);
	}
}
