package com.s1.lib.internal;

/**
 * Main-thread delivery of a 200 reply for RequestTask; a reply that did not parse goes to onFail.
 * It is skipped when there is no listener.
 */
final class RequestSuccessTask implements Runnable {
	final RequestCallback owner;
	final Object result;

	RequestSuccessTask(RequestCallback owner, Object result) {
		this.owner = owner;
		this.result = result;
	}

	@Override
	public final void run() {
		if (this.owner.owner.callback == null)
			return;
		// A 200 reply that failed to parse arrives as a ServerError, so that case is checked
		// before onSuccess.
		if (this.result instanceof ServerError)
			this.owner.owner.callback.onFail((ServerError) this.result);
		else
			this.owner.owner.callback.onSuccess(this.result);
	}
}
