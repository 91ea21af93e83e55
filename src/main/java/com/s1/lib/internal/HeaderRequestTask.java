package com.s1.lib.internal;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.HttpManager;
import com.ixlavik.lingdo.utilities.basic.net.okhttp.HttpRequest;

import java.util.HashMap;

/**
 * Like RequestTask, but this class has its own callback chain.
 */
final class HeaderRequestTask implements Runnable {
	final String url;
	final String path;
	final HashMap params;
	final int flags;
	final String userAgent;
	final Class responseClass;
	final ResponseListener callback;

	HeaderRequestTask(String paramString1, String paramString2, HashMap paramHashMap, int paramInt, String paramString3, Class paramClass, ResponseListener paramResponseListener) {
		this.url = paramString1;
		this.path = paramString2;
		this.params = paramHashMap;
		this.flags = paramInt;
		this.userAgent = paramString3;
		this.responseClass = paramClass;
		this.callback = paramResponseListener;
	}

	@Override
	public final void run() {
		if (!ApiHelper.isAvailable()) {
			return;
		}

		// Flag 0x1000000 is always added to the caller's flags; the timeout is fixed at 15000.
		HttpRequest instanceHttpRequest = ApiHelper.buildRequest(this.url, this.path, this.params, this.flags | 0x1000000, 15000);

		// The User-Agent is added even when it is null.
		instanceHttpRequest = instanceHttpRequest.addHeader("User-Agent", this.userAgent);
		HttpManager.loadHttpRequest(instanceHttpRequest, new HeaderRequestCallback(this));
	}
}
