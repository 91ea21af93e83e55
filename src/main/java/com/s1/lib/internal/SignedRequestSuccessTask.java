/*
 * Posted to ApiHelper.mainHandler, it hands a parsed success result to the SignedRequestTask's
 * listener, and does nothing if that listener is null.
 */
package com.s1.lib.internal;

final class SignedRequestSuccessTask implements Runnable {
	final SignedRequestCallback owner;
	final Object result;

	SignedRequestSuccessTask(SignedRequestCallback owner, Object result) {
		this.owner = owner;
		this.result = result;
	}

	@Override
	public final void run() {
		if (this.owner.owner.callback != null)
			this.owner.owner.callback.onSuccess(this.result);
	}
}
