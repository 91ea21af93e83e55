package com.s1.lib.internal;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.HttpManager;
import com.ixlavik.lingdo.utilities.basic.net.okhttp.HttpRequest;

import java.util.HashMap;
import java.security.SecureRandom;

/**
 * Sends a request signed over the URL and a random nonce; the result reaches the listener through
 * SignedRequestCallback.
 */
final class SignedRequestTask implements Runnable {
	final String url;
	final HashMap params;
	final String method;
	final Class responseClass;
	final ResponseListener callback;

	SignedRequestTask(String paramString1, HashMap paramHashMap, String paramString2, Class paramClass, ResponseListener paramResponseListener) {
		this.url = paramString1;
		this.params = paramHashMap;
		this.method = paramString2;
		this.responseClass = paramClass;
		this.callback = paramResponseListener;
	}

	@Override
	public final void run() {
		if (!ApiHelper.isAvailable()) {
			return;
		}

		// Math.abs leaves Integer.MIN_VALUE negative, so the nonce can be negative once in a
		// while.
		int i = Math.abs(new SecureRandom().nextInt());

		String str2 = this.url + "|SkyNet_Nonce=" + i;
		// The nonce inside the signed string must be the same value that is passed to
		// makeAuthorization, or the header will not match.
		String str1 = ApiHelper.sign(str2, "SIGNING_KEY_PLACEHOLDER");
		HttpRequest localHttpRequest = HttpRequest.convert(this.url, this.params).addHeader("Authorization", ApiHelper.makeAuthorization(i, str1));

		// Any method other than "POST" or "GET" leaves the request's default method.
		if ("POST".equals(this.method)) {
			localHttpRequest.method(HttpRequest.Method.POST);
		} else if ("GET".equals(this.method)) {
			localHttpRequest.method(HttpRequest.Method.GET);
		}

		HttpManager.loadHttpRequest(localHttpRequest, new SignedRequestCallback(this));
	}
}
