/*
 * Delivers a parsed failure result, cast to ServerError, to the owning task's listener on whatever
 * thread runs it, and skips a null listener.
 */
package com.s1.lib.internal;

final class RequestFailTask implements Runnable {
	final RequestCallback owner;
	final Object result;

	RequestFailTask(RequestCallback owner, Object result) {
		this.owner = owner;
		this.result = result;
	}

	@Override
	public final void run() {
		if (this.owner.owner.callback != null)
			this.owner.owner.callback.onFail((ServerError) this.result);
	}
}
