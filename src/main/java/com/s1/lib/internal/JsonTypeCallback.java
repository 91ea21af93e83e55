/*
 * Parses JSON responses into a reflective Type rather than a Class, so generic targets such as a
 * parameterized List can be described. Success serializes the JSONObject to a string before
 * parsing. Errors parse the exception's code and description and cast the result to ServerError.
 */
package com.s1.lib.internal;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.exception.BasicException;

import java.lang.reflect.Type;

import org.json.JSONObject;

final class JsonTypeCallback extends GsonCallback {
	final Type type;
	final ResponseListener callback;

	JsonTypeCallback(Type type, ResponseListener callback) {
		this.type = type;
		this.callback = callback;
	}

	@Override
	public final void onResponse(Object response, int id) {
		Object parseJson = ApiHelper.parseResult(200, ((JSONObject) response).toString(), this.type);
		this.callback.onSuccess(parseJson);
	}

	@Override
	public final void onBasicError(BasicException basicError) {
		Object parseJson = ApiHelper.parseResult(basicError.getCode().intValue(), basicError.getDesc(), this.type);
		this.callback.onFail((ServerError) parseJson);
	}

	/**
	 * Same path as onResponse, for a JSONObject passed in directly.
	 */
	private void handleJson(JSONObject json) {
		Object parseJson = ApiHelper.parseResult(200, json.toString(), this.type);
		this.callback.onSuccess(parseJson);
	}
}
