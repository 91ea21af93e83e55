/*
 * Posted to ApiHelper.mainHandler, it gives a parsed success result to the TypeRequestTask's
 * listener and does nothing when the listener is null.
 */
package com.s1.lib.internal;

final class TypeRequestSuccessTask implements Runnable {
	final TypeRequestCallback owner;
	final Object result;

	TypeRequestSuccessTask(TypeRequestCallback owner, Object result) {
		this.owner = owner;
		this.result = result;
	}

	@Override
	public final void run() {
		if (this.owner.owner.callback != null)
			this.owner.owner.callback.onSuccess(this.result);
	}
}
