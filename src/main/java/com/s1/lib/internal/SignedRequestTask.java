/*
 * Sends a request to a full url with an Authorization header built from a random nonce and a
 * signature of the url joined with that nonce. The request is loaded through HttpManager, with
 * SignedRequestCallback receiving the result. Only POST and GET set the method explicitly; any
 * other string leaves the request's default. Nothing is sent when ApiHelper.isAvailable is false.
 */
package com.s1.lib.internal;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.HttpManager;
import com.ixlavik.lingdo.utilities.basic.net.okhttp.HttpRequest;

import java.util.HashMap;
import java.security.SecureRandom;

final class SignedRequestTask implements Runnable {
	final String url;
	final HashMap params;
	final String method;
	final Class responseClass;
	final ResponseListener callback;

	SignedRequestTask(String url, HashMap params, String method, Class responseClass, ResponseListener callback) {
		this.url = url;
		this.params = params;
		this.method = method;
		this.responseClass = responseClass;
		this.callback = callback;
	}

	@Override
	public final void run() {
		if (!ApiHelper.isAvailable()) {
			return;
		}

		// A fresh SecureRandom draw is made per request. The same value feeds both the signed text
		// and the header, so both must use this one variable.
		int nonce = Math.abs(new SecureRandom().nextInt());

		// For url u and nonce 42 the signed text is u|SkyNet_Nonce=42.
		String signed = this.url + "|SkyNet_Nonce=" + nonce;
		String signature = ApiHelper.sign(signed, "SIGNING_KEY_PLACEHOLDER");
		HttpRequest request = HttpRequest.convert(this.url, this.params).addHeader("Authorization", ApiHelper.makeAuthorization(nonce, signature));

		if ("POST".equals(this.method)) {
			request.method(HttpRequest.Method.POST);
		} else if ("GET".equals(this.method)) {
			request.method(HttpRequest.Method.GET);
		}

		HttpManager.loadHttpRequest(request, new SignedRequestCallback(this));
	}
}
