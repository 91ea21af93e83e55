package com.s1.lib.internal;

import com.s1.lib.http.HttpResponse;
import com.s1.lib.http.RequestOptions;

import java.util.HashMap;

/**
 * Blocking request: it sends and parses on the current thread and calls the listener there, with
 * no main-thread post and no availability check.
 */
final class QueuedRequestTask implements Runnable {
	final String url;
	final String path;
	final int flags;
	final RequestOptions options;
	final String userAgent;
	final HashMap params;
	final Class responseClass;
	final ResponseListener callback;

	QueuedRequestTask(String paramString1, String paramString2, int paramInt, RequestOptions paramRequestOptions, String paramString3, HashMap paramHashMap, Class paramClass,
			ResponseListener paramResponseListener) {
		this.url = paramString1;
		this.path = paramString2;
		this.flags = paramInt;
		this.options = paramRequestOptions;
		this.userAgent = paramString3;
		this.params = paramHashMap;
		this.responseClass = paramClass;
		this.callback = paramResponseListener;
	}

	@Override
	public final void run() {
		com.s1.lib.internal.ApiHelper.RequestBuilder localRequestBuilder = new ApiHelper.RequestBuilder();
		localRequestBuilder.setUrl(this.url);
		localRequestBuilder.setPath(this.path);

		// Same extra flag as the async tasks, so both paths build matching requests.
		localRequestBuilder.setFlags(this.flags | 0x1000000);
		localRequestBuilder.setOptions(this.options);

		// Unlike the async tasks, a null User-Agent is left out here.
		if (this.userAgent != null) {
			localRequestBuilder.addHeader("User-Agent", this.userAgent);
		}
		localRequestBuilder.setParams(this.params);

		HttpResponse localHttpResponse = localRequestBuilder.build().send(ApiHelper.encoding);
		Object localObject = new ResponseParser(localHttpResponse).parse(this.responseClass);
		// Any ServerError the parser returns counts as failure; every other result, null included,
		// counts as success.
		if ((localObject instanceof ServerError)) {
			if (this.callback != null) {
				this.callback.onFail((ServerError) localObject);
			}
		} else if (this.callback != null)
			this.callback.onSuccess(localObject);
	}
}
