package com.s1.lib.internal;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.exception.BasicException;

/**
 * Parses with the owner's Type and posts the result to the main handler.
 */
final class TypeRequestCallback extends StringCallback {
	final TypeRequestTask owner;

	TypeRequestCallback(TypeRequestTask paramTypeRequestTask) {
		this.owner = paramTypeRequestTask;
	}

	@Override
	public final void onResponse(Object paramObject, int paramInt) {
		String str = (String) paramObject;

		// Success is parsed as status 200.
		Object localObject = ApiHelper.parseResult(200, str, this.owner.type);
		ApiHelper.mainHandler.post(new TypeRequestSuccessTask(this, localObject));
	}

	@Override
	public final void onFailure(BasicException paramBasicException) {


		Object localObject = ApiHelper.parseResult(paramBasicException.getCode().intValue(), paramBasicException.getDesc(), this.owner.type);
		ApiHelper.mainHandler.post(new TypeRequestFailTask(this, localObject));
	}

	@Override
	public final void onSuccess2(String paramString) {
		Object localObject = ApiHelper.parseResult(200, paramString, this.owner.type);
		ApiHelper.mainHandler.post(new TypeRequestSuccessTask(this, localObject));
	}
}
