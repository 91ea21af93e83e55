/*
 * Request options for a machine's HTTP calls. maxRetries reports 2, and shouldRetry asks for
 * another try on any status other than exactly 200, such as 201 or 500.
 */
package com.s1.lib.internal;

import com.s1.lib.http.HttpResponse;
import com.s1.lib.http.RequestOptions;

final class RetryPolicy implements RequestOptions {

	final OAuthMachines.BaseMachine request;

	RetryPolicy(OAuthMachines.BaseMachine request) {
		super();
		this.request = request;
	}

	@Override
	public final int maxRetries() {
		return 2;
	}

	@Override
	public final boolean shouldRetry(HttpResponse response) {
		return response.statusCode != 200;
	}
}
