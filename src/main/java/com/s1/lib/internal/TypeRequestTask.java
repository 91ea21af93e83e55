/*
 * Keeps a reflective Type for parsing instead of a Class. It skips everything when
 * ApiHelper.isAvailable is false, builds the request with flags plus bit 0x1000000 and sets
 * User-Agent. It then loads the request asynchronously with HttpManager, with TypeRequestCallback
 * receiving the result.
 */
package com.s1.lib.internal;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.HttpManager;
import com.ixlavik.lingdo.utilities.basic.net.okhttp.HttpRequest;

import java.lang.reflect.Type;
import java.util.HashMap;

final class TypeRequestTask implements Runnable {
	final String method;
	final String path;
	final HashMap params;
	final int flags;
	final String userAgent;
	final Type type;
	final ResponseListener callback;

	TypeRequestTask(String method, String path, HashMap params, int flags, String userAgent, Type type, ResponseListener callback) {
		this.method = method;
		this.path = path;
		this.params = params;
		this.flags = flags;
		this.userAgent = userAgent;
		this.type = type;
		this.callback = callback;
	}

	@Override
	public final void run() {
		if (!ApiHelper.isAvailable()) {
			return;
		}

		HttpRequest request = ApiHelper.buildRequest(this.method, this.path, this.params, this.flags | 0x1000000, 15000);
		request = request.addHeader("User-Agent", this.userAgent);

		HttpManager.loadHttpRequest(request, new TypeRequestCallback(this));
	}
}
