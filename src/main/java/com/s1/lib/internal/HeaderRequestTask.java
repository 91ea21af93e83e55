/*
 * Builds an HTTP request from method, path, params and flags through ApiHelper.buildRequest, adds
 * a User-Agent header and hands it to HttpManager. HeaderRequestCallback receives the outcome.
 * When ApiHelper.isAvailable returns false, nothing is sent and the listener is never called.
 */
package com.s1.lib.internal;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.HttpManager;
import com.ixlavik.lingdo.utilities.basic.net.okhttp.HttpRequest;

import java.util.HashMap;

final class HeaderRequestTask implements Runnable {
	final String method;
	final String path;
	final HashMap params;
	final int flags;
	final String userAgent;
	final Class responseClass;
	final ResponseListener callback;

	HeaderRequestTask(String method, String path, HashMap params, int flags, String userAgent, Class responseClass, ResponseListener callback) {
		this.method = method;
		this.path = path;
		this.params = params;
		this.flags = flags;
		this.userAgent = userAgent;
		this.responseClass = responseClass;
		this.callback = callback;
	}

	@Override
	public final void run() {
		if (!ApiHelper.isAvailable()) {
			return;
		}

		// Bit 0x1000000 is always set on top of the caller's flags, so flags 0x2 become 0x1000002.
		HttpRequest request = ApiHelper.buildRequest(this.method, this.path, this.params, this.flags | 0x1000000, 15000);

		request = request.addHeader("User-Agent", this.userAgent);
		HttpManager.loadHttpRequest(request, new HeaderRequestCallback(this));
	}
}
