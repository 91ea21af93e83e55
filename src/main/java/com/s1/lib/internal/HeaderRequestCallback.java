package com.s1.lib.internal;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.exception.BasicException;

/**
 * Parses the response and posts the listener call to the main handler, with the same code flow as
 * the other request callbacks.
 */
final class HeaderRequestCallback extends StringCallback {
	final HeaderRequestTask owner;

	HeaderRequestCallback(HeaderRequestTask paramHeaderRequestTask) {
		this.owner = paramHeaderRequestTask;
	}

	@Override
	public final void onResponse(Object paramObject, int paramInt) {
		String str = (String) paramObject;
		// A successful response is always parsed with status 200.
		Object localObject = ApiHelper.parseResult(200, str, this.owner.responseClass);
		ApiHelper.mainHandler.post(new HeaderRequestSuccessTask(this, localObject));

	}

	@Override
	public final void onFailure(BasicException paramBasicException) {

		Object localObject = ApiHelper.parseResult(paramBasicException.getCode().intValue(), paramBasicException.getDesc(), this.owner.responseClass);
		ApiHelper.mainHandler.post(new HeaderRequestFailTask(this, localObject));
	}

	@Override
	public final void onSuccess2(String paramString) {
		Object localObject = ApiHelper.parseResult(200, paramString, this.owner.responseClass);
		ApiHelper.mainHandler.post(new HeaderRequestSuccessTask(this, localObject));
	}
}
