package com.s1.lib.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

/**
 * Runs the queue's calls on its looper, oldest first, and empties the queue.
 */
final class DispatchHandler extends Handler {
	final ApiCallQueue queue;

	DispatchHandler(ApiCallQueue queue, Looper looper) {
		super(looper);
		this.queue = queue;
	}

	@Override
	public final void handleMessage(Message msg) {
		// The calls are copied before the queue is cleared. A call that queues more work during
		// dispatch leaves this loop untouched, and the new calls wait for a later message.
		ArrayList<ApiCallQueue.QueuedCall> calls = new ArrayList<ApiCallQueue.QueuedCall>(queue.queue);
		queue.queue.clear();
		for (ApiCallQueue.QueuedCall call : calls) {
			ApiCallQueue.dispatchCall(call);
		}
	}
}
