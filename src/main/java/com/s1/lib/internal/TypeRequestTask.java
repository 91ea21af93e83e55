package com.s1.lib.internal;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.HttpManager;
import com.ixlavik.lingdo.utilities.basic.net.okhttp.HttpRequest;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Like RequestTask, but parses into a generic Type rather than a Class.
 */
final class TypeRequestTask implements Runnable {
	final String url;
	final String path;
	final HashMap params;
	final int flags;
	final String userAgent;
	final Type type;
	final ResponseListener callback;

	TypeRequestTask(String paramString1, String paramString2, HashMap paramHashMap, int paramInt, String paramString3, Type paramType, ResponseListener paramResponseListener) {
		this.url = paramString1;
		this.path = paramString2;
		this.params = paramHashMap;
		this.flags = paramInt;
		this.userAgent = paramString3;
		this.type = paramType;
		this.callback = paramResponseListener;
	}

	@Override
	public final void run() {
		if (!ApiHelper.isAvailable()) {
			return;
		}

		// The 0x1000000 flag and the 15000 timeout match the other async tasks.
		HttpRequest instanceHttpRequest = ApiHelper.buildRequest(this.url, this.path, this.params, this.flags | 0x1000000, 15000);
		instanceHttpRequest = instanceHttpRequest.addHeader("User-Agent", this.userAgent);

		HttpManager.loadHttpRequest(instanceHttpRequest, new TypeRequestCallback(this));
	}
}
