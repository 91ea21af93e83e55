package com.s1.lib.internal;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.exception.BasicException;

/**
 * Parses text responses into the class and calls the listener directly, without posting to the
 * main thread.
 */
final class ClassCallback extends StringCallback {
	final Class responseClass;
	final ResponseListener callback;

	ClassCallback(Class cls, ResponseListener responseListener2) {
		this.responseClass = cls;
		this.callback = responseListener2;
	}

	@Override
	public final void onResponse(Object paramObject, int paramInt) {
		String str = (String) paramObject;
		Object localObject = ApiHelper.parseResult(200, str, this.responseClass);
		this.callback.onSuccess(localObject);

	}

	@Override
	public final void onFailure(BasicException paramBasicException) {

		// The failure code and description are parsed, then cast to ServerError for onFail.
		Object localObject = ApiHelper.parseResult(paramBasicException.getCode().intValue(), paramBasicException.getDesc(), this.responseClass);
		this.callback.onFail((ServerError) localObject);

	}

	@Override
	public final void onSuccess2(String paramString) {
		Object localObject = ApiHelper.parseResult(200, paramString, this.responseClass);
		this.callback.onSuccess(localObject);
	}
}
