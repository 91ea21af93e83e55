/*
 * Parses each response into the owning TypeRequestTask's reflective type on the network callback
 * thread. It then posts a success or failure task to ApiHelper.mainHandler, so the listener is
 * called on that handler's thread.
 */
package com.s1.lib.internal;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.exception.BasicException;

final class TypeRequestCallback extends StringCallback {
	final TypeRequestTask owner;

	TypeRequestCallback(TypeRequestTask owner) {
		this.owner = owner;
	}

	@Override
	public final void onResponse(Object response, int id) {
		Object result = ApiHelper.parseResult(200, (String) response, this.owner.type);
		ApiHelper.mainHandler.post(new TypeRequestSuccessTask(this, result));
	}

	@Override
	public final void onFailure(BasicException e) {


		// The failure result comes from parsing the code and description, and TypeRequestFailTask
		// later casts it to ServerError.
		Object result = ApiHelper.parseResult(e.getCode().intValue(), e.getDesc(), this.owner.type);
		ApiHelper.mainHandler.post(new TypeRequestFailTask(this, result));
	}

	@Override
	public final void onSuccess2(String response) {
		Object result = ApiHelper.parseResult(200, response, this.owner.type);
		ApiHelper.mainHandler.post(new TypeRequestSuccessTask(this, result));
	}
}
