package com.s1.lib.internal;

import android.content.Context;
import android.os.Build;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.HttpManager;
import com.ixlavik.lingdo.utilities.basic.net.okhttp.HttpRequest;
import com.s1.lib.http.HttpCall;
import com.s1.lib.udid.DeviceInfo;

import java.util.HashMap;

/**
 * The steps the login machines share. The request token is asked for with the app's consumer key
 * alone, the authorize step ("oauth/authenticate") sends the request token, the device's fields and
 * the machine's extras, and the access token is asked for with the request token and the verifier.
 * AuthenticateMachine (a guest) and AuthorizeMachine (a login name and password) send their
 * authorize step without waiting; the other machines run theirs on the thread of the step before.
 */
final class OAuthMachines {
	static final String REQUEST_TOKEN_PATH = "oauth/request_token";
	static final String AUTHENTICATE_PATH = "oauth/authenticate";
	static final String ACCESS_TOKEN_PATH = "oauth/access_token";

	private OAuthMachines() {
	}

	static abstract class BaseMachine extends OAuthMachine {
		/** The last step's parsed reply: the body, or the ServerError. */
		Object response;

		@Override
		protected void requestTokenAsync(ResultCallback callback) {
			// This step always goes out asynchronously through HttpManager, while
			// fetchRequestToken sends the same request on the calling thread.
			HttpManager.loadHttpRequest(tokenRequest(REQUEST_TOKEN_PATH, null, null), new RequestTokenReplyCallback(this, callback));
		}

		@Override
		protected void authorizeAsync(ResultCallback callback) {
			report(fetchAuthorize(), AuthorizeToken.class, callback);
		}

		@Override
		protected void accessTokenAsync(ResultCallback callback) {
			report(fetchAccessToken(), AccessToken.class, callback);
		}

		@Override
		protected Object fetchRequestToken() {
			Object reply = send(tokenRequest(REQUEST_TOKEN_PATH, null, null));
			return reply instanceof ServerError ? reply : parseRequestTokenResponse((String) reply);
		}

		/** Sends the request token, the device's fields and every extra parameter. */
		@Override
		protected Object fetchAuthorize() {
			Object reply = send(authenticateRequest());
			return reply instanceof ServerError ? reply : parseAuthorizeResponse((String) reply);
		}

		@Override
		protected Object fetchAccessToken() {
			// authorizeToken must already be set by the authorize step, or reading its verifier
			// throws NullPointerException.
			Object reply = send(tokenRequest(ACCESS_TOKEN_PATH, requestToken, authorizeToken.verifier));
			return reply instanceof ServerError ? reply : parseAccessTokenResponse((String) reply);
		}

		/** A POST signed with the consumer key and, when given, the request token and verifier. */
		private static HttpRequest tokenRequest(String path, RequestToken token, String verifier) {
			String url = ApiHelper.RequestBuilder.buildUrl(path, 0);
			HashMap<String, String> extra = new HashMap<String, String>();
			// The verifier is signed in only when given, so the request-token call carries the
			// consumer key alone.
			if (verifier != null) {
				extra.put("oauth_verifier", verifier);
			}
			AppContext app = AppContext.getInstance();
			return HttpRequest.convert(url, null).method(HttpRequest.Method.POST).timeout(20000)
					.addHeader("Authorization", ApiHelper.oauthHeader("POST", url, app.getConsumerKey(),
							app.getConsumerSecret(), token == null ? null : token.token,
							token == null ? null : token.secret, extra));
		}

		final HttpRequest authenticateRequest() {
			Context context = OAuthHelper.getContext();
			// The extras are copied first, so oauth_token or a device field of the same name
			// replaces an extra.
			HashMap<String, String> params = new HashMap<String, String>(getExtraParams());
			// requestToken must already be set by the request-token step.
			params.put("oauth_token", requestToken.token);
			params.put("device_resolution", DeviceInfo.getResolution(context));
			params.put("device_identifier", DeviceInfo.getDeviceIdentifier(context));
			params.put("device_model", Build.MODEL);
			params.put("device_brand", Build.BRAND);
			params.put("device_system_version", Build.VERSION.RELEASE);
			params.put("channel_id", OAuthHelper.getChannelId());
			params.put("device_cpu_freq", DeviceInfo.getCpuFrequency());
			params.put("device_google_account", DeviceInfo.getGoogleAccount());
			params.put("device_number", DeviceInfo.getDeviceNumber());
			params.put("udid", AppContext.getInstance().getUdid());
			params.put("nudid", AppContext.getInstance().getNudid());
			return ApiHelper.buildRequest("POST", AUTHENTICATE_PATH, params, 273, 20000);
		}

		/** Sends on this thread, trying again as RetryPolicy says; the body, or the ServerError. */
		private Object send(HttpRequest request) {
			// Every blocking send also keeps its parsed reply in response, so the outcome of the
			// last step stays readable.
			response = new ResponseParser(new HttpCall(request, new RetryPolicy(this))
					.execute(ApiHelper.getClient())).parse();
			return response;
		}

		private static void report(Object result, Class<?> type, ResultCallback callback) {
			// Any result not of the expected class, a ServerError included, counts as a failure.
			if (type.isInstance(result)) {
				callback.onSuccess(result);
			} else {
				callback.onFailure(result);
			}
		}
	}

	/** A guest's login: the device alone. */
	static final class AuthenticateMachine extends BaseMachine {
		@Override
		protected void authorizeAsync(ResultCallback callback) {
			// Unlike the blocking default, the guest's authorize step is sent without waiting, and
			// its reply arrives on AuthenticateReplyCallback.
			HttpManager.loadHttpRequest(authenticateRequest(), new AuthenticateReplyCallback(this, callback));
		}
	}

	/** A login with the extras login_name and login_password (and verifycode when asked). */
	static final class AuthorizeMachine extends BaseMachine {
		@Override
		protected void authorizeAsync(ResultCallback callback) {
			HttpManager.loadHttpRequest(authenticateRequest(), new AuthorizeReplyCallback(this, callback));
		}
	}
}
