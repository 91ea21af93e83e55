/*
 * Builds a request through ApiHelper.buildRequest with the caller's flags plus bit 0x1000000, sets
 * the User-Agent header and loads it asynchronously with HttpManager. RequestCallback receives the
 * result. When ApiHelper.isAvailable is false it returns without sending or notifying the
 * listener.
 */
package com.s1.lib.internal;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.HttpManager;
import com.ixlavik.lingdo.utilities.basic.net.okhttp.HttpRequest;

import java.util.HashMap;

final class RequestTask implements Runnable {
	final String method;
	final String path;
	final HashMap params;
	final int flags;
	final String userAgent;
	final Class responseClass;
	final ResponseListener callback;

	RequestTask(String method, String path, HashMap params, int flags, String userAgent, Class responseClass, ResponseListener callback) {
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


		HttpRequest request = ApiHelper.buildRequest(this.method, this.path, this.params, this.flags | 0x1000000, 15000);

		// The request returned by addHeader is the one that gets loaded.
		request = request.addHeader("User-Agent", this.userAgent);

		HttpManager.loadHttpRequest(request, new RequestCallback(this));
	}
}
