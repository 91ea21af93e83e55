/*
 * Sends a request synchronously through ApiHelper.RequestBuilder and reports the parsed result to
 * the listener on the same thread. Unlike the handler-based tasks it has no isAvailable check. It
 * takes a full url plus a path and RequestOptions, and it lets ResponseParser decide between
 * success and failure.
 */
package com.s1.lib.internal;

import com.s1.lib.http.HttpResponse;
import com.s1.lib.http.RequestOptions;

import java.util.HashMap;

final class QueuedRequestTask implements Runnable {
	final String url;
	final String path;
	final int flags;
	final RequestOptions options;
	final String userAgent;
	final HashMap params;
	final Class responseClass;
	final ResponseListener callback;

	QueuedRequestTask(String url, String path, int flags, RequestOptions options, String userAgent, HashMap params, Class responseClass,
			ResponseListener callback) {
		this.url = url;
		this.path = path;
		this.flags = flags;
		this.options = options;
		this.userAgent = userAgent;
		this.params = params;
		this.responseClass = responseClass;
		this.callback = callback;
	}

	@Override
	public final void run() {
		ApiHelper.RequestBuilder builder = new ApiHelper.RequestBuilder();
		builder.setUrl(this.url);
		builder.setPath(this.path);

		// Bit 0x1000000 is added to the caller's flags before building, so flags 0x4 become
		// 0x1000004.
		builder.setFlags(this.flags | 0x1000000);
		builder.setOptions(this.options);

		// A null agent adds no User-Agent header at all.
		if (this.userAgent != null) {
			builder.addHeader("User-Agent", this.userAgent);
		}
		builder.setParams(this.params);

		// The response is returned directly, so this task waits for it on the current thread;
		// ApiHelper.encoding is passed to send.
		HttpResponse response = builder.build().send(ApiHelper.encoding);
		Object result = new ResponseParser(response).parse(this.responseClass);
		// Only a ServerError result counts as failure; anything else, including null, goes to
		// onSuccess. A null listener drops the result silently.
		if (result instanceof ServerError) {
			if (this.callback != null) {
				this.callback.onFail((ServerError) result);
			}
		} else if (this.callback != null)
			this.callback.onSuccess(result);
	}
}
