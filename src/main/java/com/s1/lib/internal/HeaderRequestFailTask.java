/*
 * Posted to ApiHelper.mainHandler, it delivers a parsed failure, cast to ServerError, to the
 * HeaderRequestTask's listener, and skips a null listener.
 */
package com.s1.lib.internal;

final class HeaderRequestFailTask implements Runnable {
	final HeaderRequestCallback owner;
	final Object result;

	HeaderRequestFailTask(HeaderRequestCallback owner, Object result) {
		this.owner = owner;
		this.result = result;
	}

	@Override
	public final void run() {
		if (this.owner.owner.callback != null)
			this.owner.owner.callback.onFail((ServerError) this.result);
	}
}
