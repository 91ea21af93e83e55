package com.s1.lib.internal;

/**
 * Runs on the main thread and reports success to the listener if one is set.
 */
final class HeaderRequestSuccessTask implements Runnable {
	final HeaderRequestCallback owner;
	final Object result;

	HeaderRequestSuccessTask(HeaderRequestCallback paramHeaderRequestCallback, Object paramObject) {
		this.owner = paramHeaderRequestCallback;
		this.result = paramObject;
	}

	@Override
	public final void run() {
		if (this.owner.owner.callback != null)
			this.owner.owner.callback.onSuccess(this.result);
	}
}
