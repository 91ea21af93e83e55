package com.s1.lib.internal;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.exception.BasicException;

/**
 * Parses on the network thread and posts the listener call to the main handler.
 */
final class RequestCallback2 extends StringCallback {
	final RequestTask owner;

	RequestCallback2(RequestTask paramRequestTask) {
		this.owner = paramRequestTask;
	}

	@Override
	public final void onResponse(Object paramObject, int paramInt) {
		String str = (String) paramObject;
		Object localObject = ApiHelper.parseResult(200, str, this.owner.responseClass);
		ApiHelper.mainHandler.post(new RequestSuccessTask(this, localObject));

	}

	@Override
	public final void onFailure(BasicException paramBasicException) {
		// The failure result is cast to ServerError later in RequestFailTask.
		Object localObject = ApiHelper.parseResult(paramBasicException.getCode().intValue(), paramBasicException.getDesc(), this.owner.responseClass);
		ApiHelper.mainHandler.post(new RequestFailTask(this, localObject));
	}

	@Override
	public final void onSuccess2(String paramString) {
		Object localObject = ApiHelper.parseResult(200, paramString, this.owner.responseClass);
		ApiHelper.mainHandler.post(new RequestSuccessTask(this, localObject));
	}
}
