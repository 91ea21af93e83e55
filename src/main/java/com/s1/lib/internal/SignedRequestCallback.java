package com.s1.lib.internal;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.exception.BasicException;

/**
 * Parses responses on the network thread and then posts the listener call to the main handler.
 */
final class SignedRequestCallback extends StringCallback {
	final SignedRequestTask owner;

	SignedRequestCallback(SignedRequestTask paramSignedRequestTask) {
		this.owner = paramSignedRequestTask;
	}

	@Override
	public final void onResponse(Object paramObject, int paramInt) {
		String str = (String) paramObject;
		// The body is parsed as status 200 whichever success path is taken.
		Object localObject = ApiHelper.parseResult(200, str, this.owner.responseClass);
		ApiHelper.mainHandler.post(new SignedRequestSuccessTask(this, localObject));

	}

	@Override
	public final void onFailure(BasicException paramBasicException) {


		// The failure code and description go to parseResult, and the Fail task casts the result
		// to ServerError.
		Object localObject = ApiHelper.parseResult(paramBasicException.getCode().intValue(), paramBasicException.getDesc(), this.owner.responseClass);
		ApiHelper.mainHandler.post(new SignedRequestFailTask(this, localObject));
	}

	@Override
	public final void onSuccess2(String paramString) {
		Object localObject = ApiHelper.parseResult(200, paramString, this.owner.responseClass);
		ApiHelper.mainHandler.post(new SignedRequestSuccessTask(this, localObject));
	}
}
