/*
 * Posted to ApiHelper.mainHandler, it gives a parsed failure, cast to ServerError, to the
 * TypeRequestTask's listener, skipping a null listener.
 */
package com.s1.lib.internal;

final class TypeRequestFailTask implements Runnable {
	final TypeRequestCallback owner;
	final Object result;

	TypeRequestFailTask(TypeRequestCallback owner, Object result) {
		this.owner = owner;
		this.result = result;
	}

	@Override
	public final void run() {
		if (this.owner.owner.callback != null)
			this.owner.owner.callback.onFail((ServerError) this.result);
	}
}
