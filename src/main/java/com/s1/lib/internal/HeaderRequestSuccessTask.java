/*
 * Posted to ApiHelper.mainHandler, it delivers a parsed success result to the HeaderRequestTask's
 * listener and does nothing when that listener is null.
 */
package com.s1.lib.internal;

final class HeaderRequestSuccessTask implements Runnable {
	final HeaderRequestCallback owner;
	final Object result;

	HeaderRequestSuccessTask(HeaderRequestCallback owner, Object result) {
		this.owner = owner;
		this.result = result;
	}

	@Override
	public final void run() {
		if (this.owner.owner.callback != null)
			this.owner.owner.callback.onSuccess(this.result);
	}
}
