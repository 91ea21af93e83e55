package com.s1.lib.internal;

/**
 * Main-thread failure delivery for RequestTask; it is skipped when there is no listener.
 */
final class RequestFailTask implements Runnable {
	final RequestCallback2 owner;
	final Object result;

	RequestFailTask(RequestCallback2 paramRequestCallback2, Object paramObject) {
		this.owner = paramRequestCallback2;
		this.result = paramObject;
	}

	@Override
	public final void run() {
		if (this.owner.owner.callback != null)
			this.owner.owner.callback.onFail((ServerError) this.result);
	}
}
