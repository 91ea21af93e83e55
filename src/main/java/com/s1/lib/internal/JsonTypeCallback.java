package com.s1.lib.internal;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.exception.BasicException;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * Same flow as JsonObjectCallback but parses into a generic Type.
 */
final class JsonTypeCallback extends GsonCallback {
	final Type responseType2;
	final ResponseListener callback;

	JsonTypeCallback(Type type, ResponseListener responseListener2) {
		this.responseType2 = type;
		this.callback = responseListener2;
	}

	@Override
	public final void onResponse(Object response, int id) {
		Object parseJson = ApiHelper.parseResult(200, ((JSONObject) response).toString(), this.responseType2);
		this.callback.onSuccess(parseJson);
	}

	@Override
	public final void onBasicError(BasicException basicError) {
		Object parseJson = ApiHelper.parseResult(basicError.getCode().intValue(), basicError.getDesc(), this.responseType2);
		// The cast assumes parseResult returns a ServerError for failure codes.
		this.callback.onFail((ServerError) parseJson);
	}

	/**
	 * Does the same work as the success path in onResponse.
	 */
	private void handleJson(JSONObject paramJSONObject) {
		Object parseJson = ApiHelper.parseResult(200, paramJSONObject.toString(), this.responseType2);
		this.callback.onSuccess(parseJson);
	}
}
