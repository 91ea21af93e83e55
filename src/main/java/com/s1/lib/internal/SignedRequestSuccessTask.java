package com.s1.lib.internal;

/**
 * Runs on the main thread and passes the parsed result to the listener if one is set.
 */
final class SignedRequestSuccessTask implements Runnable {
	final SignedRequestCallback owner;
	final Object result;

	SignedRequestSuccessTask(SignedRequestCallback paramSignedRequestCallback, Object paramObject) {
		this.owner = paramSignedRequestCallback;
		this.result = paramObject;
	}

	@Override
	public final void run() {
		if (this.owner.owner.callback != null)
			this.owner.owner.callback.onSuccess(this.result);
	}
}
