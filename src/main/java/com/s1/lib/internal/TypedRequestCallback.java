package com.s1.lib.internal;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.exception.BasicException;

/**
 * Parses with the owner's Type and posts the listener call to the main handler; it is skipped when
 * there is no listener.
 */
final class TypedRequestCallback extends StringCallback {
	final TypedRequestTask owner;

	TypedRequestCallback(TypedRequestTask owner) {
		this.owner = owner;
	}

	@Override
	public final void onResponse(Object response, int id) {
		onSuccess2((String) response);
	}

	@Override
	public final void onFailure(BasicException e) {
		// The result is cast to ServerError when delivered, so parseResult is relied on to give
		// one for every failure.
		final Object result = ApiHelper.parseResult(e.getCode().intValue(), e.getDesc(), this.owner.responseType);
		ApiHelper.mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (owner.callback != null) {
					owner.callback.onFail((ServerError) result);
				}
			}
		});
	}

	@Override
	public final void onSuccess2(String response) {
		// Whatever parseResult returns, a ServerError included, is handed to onSuccess.
		final Object result = ApiHelper.parseResult(200, response, this.owner.responseType);
		ApiHelper.mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// The listener is checked when the task runs, not when it is posted.
				if (owner.callback != null) {
					owner.callback.onSuccess(result);
				}
			}
		});
	}
}
