/*
 * Posted to ApiHelper.mainHandler, it hands a parsed failure, cast to ServerError, to the
 * SignedRequestTask's listener, and skips a null listener.
 */
package com.s1.lib.internal;

final class SignedRequestFailTask implements Runnable {
	final SignedRequestCallback owner;
	final Object result;

	SignedRequestFailTask(SignedRequestCallback owner, Object result) {
		this.owner = owner;
		this.result = result;
	}

	@Override
	public final void run() {
		if (this.owner.owner.callback != null)
			this.owner.owner.callback.onFail((ServerError) this.result);
	}
}
