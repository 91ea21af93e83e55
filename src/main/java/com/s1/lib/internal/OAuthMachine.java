/*
 * Drives a three-step OAuth login (request token, authorize, access token) and reports the access
 * token or an error to an AuthListener. start() launches an OAuthThread, which calls
 * requestTokenAsync. RequestTokenCallback, AuthorizeCallback and AccessTokenCallback then store
 * each token on the machine and call the next async method. The private execute methods run the
 * same steps in blocking form through the fetch methods. The tokens, listener, shutdown flag and
 * extra-parameter map are shared by the caller and the step callbacks. The nested BaseMachine
 * subclasses each override fetchAuthorize to POST device details plus login-specific fields.
 */
package com.s1.lib.internal;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.s1.lib.config.AppConfig;
import com.s1.lib.udid.DeviceInfo;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Subclasses implement an async and a blocking form of each step. The chain advances only when an
 * async form calls onSuccess on the callback it was given.
 */
public abstract class OAuthMachine {

	private final static String LOG_TAG = "OAuthMachine";

	/**
	 * Package-private so the step callbacks can read it. shutDown sets it to null, which is why
	 * every report checks it first.
	 */
	AuthListener callback;

	/**
	 * Set once by start; while it is non-null, later start calls do nothing.
	 */
	private OAuthThread thread;

	/**
	 * Written by RequestTokenCallback or executeRequestToken. Every fetchAuthorize override reads
	 * its token, so it must be set before the authorize step.
	 */
	protected RequestToken requestToken;

	/**
	 * Written by the authorize step; shutDown clears it along with the other two tokens.
	 */
	protected AuthorizeToken authorizeToken;

	/**
	 * Holds the final token after success; AccessTokenCallback and executeAccessToken read its
	 * token and secret for the listener.
	 */
	protected AccessToken accessToken;

	/**
	 * The code here never resets it. Once set, start throws, and every step callback and execute
	 * method checks it before starting the next request.
	 */
	boolean shutdown;

	protected OAuthMachine() {
	}

	/**
	 * The machine of a login kind (see OAuthFactory): 0 a login name and password, 4 a guest (the
	 * device alone), 15 an app's token (app_key, access_token, open_id), 16 a phone number and its
	 * code. The context is the app's, for the device fields.
	 */
	static OAuthMachine create(Context context, int kind) {
		// Called with the context before any machine exists. The fetchAuthorize overrides later
		// use the no-argument getInstance for udid and nudid.
		AppContext.getInstance(context);
		switch (kind) {
		case 0:
			return new OAuthMachines.AuthorizeMachine();
		case 4:
			return new OAuthMachines.AuthenticateMachine();
		case 15:
			return new DefaultAuth();
		case 16:
			return new PhoneCodeAuth();
		default:
			// Any other kind, such as 1, is rejected rather than given a default machine.
			throw new IllegalArgumentException("no OAuth machine of kind " + kind);
		}
	}

	/**
	 * Synchronized like shutDown, so the flag check and the thread creation cannot interleave with
	 * a shutdown.
	 */
	public final synchronized void start() {
		if (AppConfig.DEBUG) {
			Log.i(LOG_TAG, "machine begins to work...");
		}
		// A shut-down machine cannot be started again, so each machine is single-use.
		if (shutdown) {
			throw new IllegalStateException("Machine is already shut down.");
		}
		// The thread reference stays set after the thread finishes, so a second start does nothing
		// and the chain runs once per machine.
		if (thread == null) {
			thread = new OAuthThread(this, "oauth_thread");
			thread.start();
		}
	}

	/**
	 * A result or error that arrives while the listener is null is dropped, so set it before
	 * start.
	 */
	public final void setCallback(AuthListener callback) {
		this.callback = callback;
	}

	/**
	 * Caller-supplied request fields read by the fetchAuthorize overrides, such as phone and code
	 * for PhoneCodeAuth. It is a plain HashMap with no locking, so entries are best added before
	 * start.
	 */
	private HashMap<String, String> extraParams = new HashMap<String, String>();

	/**
	 * A repeated name replaces the earlier value. A null value is stored, and later reads cannot
	 * tell it from a missing name.
	 */
	public final void addExtraParameter(String name, String value) {
		extraParams.put(name, value);
	}

	/**
	 * Copies every entry of params, overwriting same-named entries.
	 */
	private void putAllExtraParams(HashMap<String, String> params) {
		extraParams.putAll(params);
	}

	/**
	 * Returns the live map, not a copy, so changes made through it affect later requests.
	 */
	public final HashMap<String, String> getExtraParams() {
		return extraParams;
	}

	/**
	 * Returns null for an absent name. Depending on the login kind, the overrides treat null as
	 * required (exception), optional (empty string) or pass it through.
	 */
	public final String getExtraParam(String name) {
		return extraParams.get(name);
	}

	/**
	 * Only the first call changes state. It drops references rather than stopping the thread, so a
	 * request already in flight still completes. Its callback then finds shutdown set or the
	 * listener null, and reports nothing.
	 */
	public final synchronized void shutDown() {
		if (!shutdown) {
			shutdown = true;
			if (thread != null) {
				thread = null;
			}
			requestToken = null;
			authorizeToken = null;
			accessToken = null;
			// Nulling the listener is what silences late callbacks, since each report checks it
			// before calling.
			callback = null;
		}
	}

	/**
	 * Blocking form of step one: returns true only when fetchRequestToken yields a RequestToken,
	 * which is then stored. Any other result is cast to ServerError and reported. Returns false on
	 * shutdown or failure.
	 */
	private boolean executeRequestToken() {
		if (shutdown) {
			return false;
		}
		if (AppConfig.DEBUG) {
			Log.i(LOG_TAG, "callRequestToken");
		}
		// The result must be a RequestToken or a ServerError; any other type fails the cast below
		// with a ClassCastException.
		Object token = fetchRequestToken();
		if (token instanceof RequestToken) {
			requestToken = (RequestToken) token;
			return true;
		}
		if (callback != null) {
			callback.onError((ServerError) token);
		}
		return false;
	}

	/**
	 * Same pattern for step two. It needs requestToken already set, because the fetchAuthorize
	 * overrides read requestToken.token.
	 */
	private boolean executeAuthorize() {
		if (shutdown) {
			return false;
		}
		if (AppConfig.DEBUG) {
			Log.i(LOG_TAG, "callAuthorize");
		}
		Object authorizeToken = fetchAuthorize();
		if (authorizeToken instanceof AuthorizeToken) {
			this.authorizeToken = (AuthorizeToken) authorizeToken;
			return true;
		}
		if (callback != null) {
			callback.onError((ServerError) authorizeToken);
		}
		return false;
	}

	/**
	 * Last blocking step, with no return value: the result goes straight to the listener as token
	 * and secret, or as an error.
	 */
	private void executeAccessToken() {
		if (shutdown) {
			return;
		}
		if (AppConfig.DEBUG) {
			Log.i(LOG_TAG, "callAccessToken");
		}
		Object accessToken = fetchAccessToken();
		if (accessToken instanceof AccessToken) {
			this.accessToken = (AccessToken) accessToken;
			if (callback != null) {
				callback.onAccessToken(this.accessToken.token, this.accessToken.secret);
			}
		} else {
			if (callback != null) {
				callback.onError((ServerError) accessToken);
			}
		}
	}

	/**
	 * Async step one: the OAuthThread calls it with a RequestTokenCallback, whose onSuccess casts
	 * its argument to RequestToken.
	 */
	protected abstract void requestTokenAsync(ResultCallback callback);

	/**
	 * Called from RequestTokenCallback with an AuthorizeCallback, whose onSuccess casts its
	 * argument to AuthorizeToken.
	 */
	protected abstract void authorizeAsync(ResultCallback callback);

	/**
	 * Called from AuthorizeCallback with an AccessTokenCallback, whose onSuccess casts its
	 * argument to AccessToken.
	 */
	protected abstract void accessTokenAsync(ResultCallback callback);

	/**
	 * 请求未授权Token
	 */
	protected abstract Object fetchRequestToken();

	/**
	 * 获取令牌信息
	 */
	protected abstract Object fetchAuthorize();

	/**
	 * 请求已授权Token
	 */
	protected abstract Object fetchAccessToken();

	// 解析授权结果
	private static final Pattern TOKEN_PATTERN = Pattern.compile("oauth_token=([\\s\\S]+?)&");

	/**
	 * The token pattern stops lazily at the first '&', while this one takes everything after
	 * "oauth_verifier=" to the end of the body.
	 */
	private static final Pattern VERIFIER_PATTERN = Pattern.compile("oauth_verifier=([\\s\\S]+)");

	/**
	 * Example: "oauth_token=t1&oauth_verifier=v9" gives token "t1" and verifier "v9". If either
	 * part is missing, including a token value with no '&' after it, the result is a ServerError.
	 * That error has err_code -1 and the whole body as err_detail, so callers test the type with
	 * instanceof.
	 */
	protected static Object parseAuthorizeResponse(String response) {
		Matcher token = TOKEN_PATTERN.matcher(response);
		Matcher verifier = VERIFIER_PATTERN.matcher(response);
		// The verifier is searched first; when it is absent, the token matcher is not run at all.
		if (verifier.find() && token.find()) {
			return new AuthorizeToken(token.group(1), verifier.group(1));
		}
		ServerError err = new ServerError();
		err.err_code = -1;
		err.err_detail = response;
		return err;
	}

	// 解析未授权Token
	private static final Pattern ACCESS_TOKEN_PATTERN = Pattern.compile("oauth_token=([\\s\\S]+?)&");

	/**
	 * Shared by the request-token and access-token parsers. The secret runs from
	 * "oauth_token_secret=" to the end of the body, for example "s2" in
	 * "oauth_token=t&oauth_token_secret=s2".
	 */
	private static final Pattern SECRET_PATTERN = Pattern.compile("oauth_token_secret=([\\s\\S]+)");

	/**
	 * "oauth_token=" does not match inside "oauth_token_secret=", so the token group comes from
	 * the plain token field, provided an '&' follows its value.
	 */
	protected static Object parseRequestTokenResponse(String response) {
		Matcher token = ACCESS_TOKEN_PATTERN.matcher(response);
		Matcher secret = SECRET_PATTERN.matcher(response);
		if (secret.find() && token.find()) {
			return new RequestToken(token.group(1), secret.group(1));
		}
		ServerError err = new ServerError();
		err.err_code = -1;
		err.err_detail = response;
		return err;
	}

	// 解析授权token
	protected static Object parseAccessTokenResponse(String response) {
		// Same patterns and failure value as parseRequestTokenResponse; only the returned type
		// differs, and the step callbacks' casts depend on that type.
		Matcher token = ACCESS_TOKEN_PATTERN.matcher(response);
		Matcher secret = SECRET_PATTERN.matcher(response);
		if (secret.find() && token.find()) {
			return new AccessToken(token.group(1), secret.group(1));
		}
		ServerError err = new ServerError();
		err.err_code = -1;
		err.err_detail = response;
		return err;
	}

	/**
	 * The code here calls onAccessToken only with a stored AccessToken's fields, and onError only
	 * with a ServerError.
	 */
	public interface AuthListener {

		void onAccessToken(String token, String secret);

		void onError(ServerError err);
	}

	/**
	 * Each async step reports through one of these. onSuccess gets that step's token object and
	 * onFailure a ServerError, as the casts in the step callbacks require.
	 */
	protected static abstract class ResultCallback {

		public abstract void onSuccess(Object result);

		public abstract void onFailure(Object err);
	}

	/**
	 * Result of step one; every fetchAuthorize override sends its token as oauth_token.
	 */
	public static final class RequestToken {

		public RequestToken(String token, String secret) {
			this.token = token;
			this.secret = secret;
		}

		public String token;

		public String secret;
	}

	/**
	 * Result of step two: the token and the oauth_verifier value parsed from the authorize reply.
	 */
	public static final class AuthorizeToken {

		public AuthorizeToken(String token, String verifier) {
			this.token = token;
			this.verifier = verifier;
		}

		public String token;

		public String verifier;

	}

	/**
	 * Final credentials, handed to AuthListener.onAccessToken as token and secret.
	 */
	public static final class AccessToken {

		public AccessToken(String token, String secret) {
			this.token = token;
			this.secret = secret;
		}

		public String token;

		public String secret;

	}

	/**
	 * Authorize step with login_type 3. It requires its id extra (the exception below names it),
	 * sends it with the request token and device details, and parses the reply into an
	 * AuthorizeToken.
	 */
	private static final class SinaAuth extends OAuthMachines.BaseMachine {

		private SinaAuth() {
		}

		@Override
		protected final Object fetchAuthorize() {
			HashMap<String, String> params = new HashMap<String, String>();
			// A missing id throws on the thread running the step, before any request is sent; it
			// is not turned into a ServerError.
			String sina_id = getExtraParam("sina_id");
			if (sina_id == null) {
				throw new RuntimeException("Sina oauth, a value mapped to key 'sina_id' is required. See OAuthMachine#addExtraParameter for details.");
			}
			params.put("sina_id", sina_id);
			params.put("login_type", "3");
			// Reads requestToken, so this must run after step one stored it; a null requestToken
			// would throw here.
			params.put("oauth_token", requestToken.token);
			params.put("device_resolution", DeviceInfo.getResolution(OAuthHelper.getContext()));
			params.put("device_identifier", DeviceInfo.getDeviceIdentifier(OAuthHelper.getContext()));
			params.put("device_model", Build.MODEL);
			params.put("device_brand", Build.BRAND);
			params.put("device_system_version", Build.VERSION.RELEASE);
			params.put("channel_id", OAuthHelper.getChannelId());
			params.put("device_cpu_freq", DeviceInfo.getCpuFrequency() + "");
			OAuthHelper.getContext();
			params.put("device_google_account", DeviceInfo.getGoogleAccount());
			OAuthHelper.getContext();
			params.put("device_number", DeviceInfo.getDeviceNumber());
			params.put("udid", AppContext.getInstance().getUdid());
			params.put("nudid", AppContext.getInstance().getNudid());
			// The same value 273 goes to both buildUrl and setFlags. The request has a timeout of
			// 20000 and an Authorization header computed for POST on this exact URL.
			String url = ApiHelper.RequestBuilder.buildUrl(OAuthMachines.AUTHENTICATE_PATH, 273);
			ApiHelper.RequestBuilder builder = new ApiHelper.RequestBuilder();
			builder.setMethod("POST");
			builder.setUrl(url);
			builder.setFlags(273);
			builder.setParams(params);
			builder.setTimeout(20000L);
			builder.addHeader("Authorization", OAuthHelper.getAuthorization("POST", url));
			// Blocking call: a ServerError from ResponseParser is returned as is; any other result
			// is cast to String for the authorize parser.
			Object response = new ResponseParser(builder.build().execute(ApiHelper.getClient())).parse();
			if (response instanceof ServerError) {
				return response;
			}
			return parseAuthorizeResponse((String) response);
		}
	}

	/**
	 * Same request as the class above, with login_type 7 and its own required id extra.
	 */
	private static final class TencentAuth extends OAuthMachines.BaseMachine {

		private TencentAuth() {
		}

		@Override
		protected final Object fetchAuthorize() {
			HashMap<String, String> params = new HashMap<String, String>();
			String open_id = getExtraParam("open_id");
			if (open_id == null) {
				throw new RuntimeException("Tencent oauth, a value mapped to key 'open_id' is required. See OAuthMachine#addExtraParameter for details.");
			}
			params.put("open_id", open_id);
			params.put("login_type", "7");
			params.put("oauth_token", requestToken.token);
			params.put("device_resolution", DeviceInfo.getResolution(OAuthHelper.getContext()));
			params.put("device_identifier", DeviceInfo.getDeviceIdentifier(OAuthHelper.getContext()));
			params.put("device_model", Build.MODEL);
			params.put("device_brand", Build.BRAND);
			params.put("device_system_version", Build.VERSION.RELEASE);
			params.put("channel_id", OAuthHelper.getChannelId());
			params.put("device_cpu_freq", DeviceInfo.getCpuFrequency() + "");
			OAuthHelper.getContext();
			params.put("device_google_account", DeviceInfo.getGoogleAccount());
			OAuthHelper.getContext();
			params.put("device_number", DeviceInfo.getDeviceNumber());
			params.put("udid", AppContext.getInstance().getUdid());
			params.put("nudid", AppContext.getInstance().getNudid());
			String url = ApiHelper.RequestBuilder.buildUrl(OAuthMachines.AUTHENTICATE_PATH, 273);
			ApiHelper.RequestBuilder builder = new ApiHelper.RequestBuilder();
			builder.setMethod("POST");
			builder.setUrl(url);
			builder.setFlags(273);
			builder.setParams(params);
			builder.setTimeout(20000L);
			builder.addHeader("Authorization", OAuthHelper.getAuthorization("POST", url));
			Object response = new ResponseParser(builder.build().execute(ApiHelper.getClient())).parse();
			if (response instanceof ServerError) {
				return response;
			}
			return parseAuthorizeResponse((String) response);
		}
	}

	/**
	 * Same request again, with login_type 6 and its own required id extra.
	 */
	private static final class RenrenAuth extends OAuthMachines.BaseMachine {

		private RenrenAuth() {
		}

		@Override
		protected final Object fetchAuthorize() {
			HashMap<String, String> params = new HashMap<String, String>();
			String renren_id = getExtraParam("renren_id");
			if (renren_id == null) {
				throw new RuntimeException("Renren oauth, a value mapped to key 'renren_id' is required. See OAuthMachine#addExtraParameter for details.");
			}
			params.put("renren_id", renren_id);
			params.put("login_type", "6");
			params.put("oauth_token", requestToken.token);
			params.put("device_resolution", DeviceInfo.getResolution(OAuthHelper.getContext()));
			params.put("device_identifier", DeviceInfo.getDeviceIdentifier(OAuthHelper.getContext()));
			params.put("device_model", Build.MODEL);
			params.put("device_brand", Build.BRAND);
			params.put("device_system_version", Build.VERSION.RELEASE);
			params.put("channel_id", OAuthHelper.getChannelId());
			params.put("device_cpu_freq", DeviceInfo.getCpuFrequency() + "");
			OAuthHelper.getContext();
			params.put("device_google_account", DeviceInfo.getGoogleAccount());
			OAuthHelper.getContext();
			params.put("device_number", DeviceInfo.getDeviceNumber());
			params.put("udid", AppContext.getInstance().getUdid());
			params.put("nudid", AppContext.getInstance().getNudid());
			String url = ApiHelper.RequestBuilder.buildUrl(OAuthMachines.AUTHENTICATE_PATH, 273);
			ApiHelper.RequestBuilder builder = new ApiHelper.RequestBuilder();
			builder.setMethod("POST");
			builder.setUrl(url);
			builder.setFlags(273);
			builder.setParams(params);
			builder.setTimeout(20000L);
			builder.addHeader("Authorization", OAuthHelper.getAuthorization("POST", url));
			Object response = new ResponseParser(builder.build().execute(ApiHelper.getClient())).parse();
			if (response instanceof ServerError) {
				return response;
			}
			return parseAuthorizeResponse((String) response);
		}
	}

	/**
	 * Uses login_type 13. The phone extra is optional and is sent as an empty string when absent,
	 * so a missing phone does not throw here.
	 */
	private static final class PhoneAuth extends OAuthMachines.BaseMachine {

		private PhoneAuth() {
		}

		@Override
		protected final Object fetchAuthorize() {
			HashMap<String, String> params = new HashMap<String, String>();
			String phone = getExtraParam("phone");
			if (phone == null) {
				phone = "";
			}
			params.put("device_resolution", DeviceInfo.getResolution(OAuthHelper.getContext()));
			params.put("login_type", "13");
			params.put("phone", phone);
			params.put("oauth_token", requestToken.token);
			params.put("device_identifier", DeviceInfo.getDeviceIdentifier(OAuthHelper.getContext()));
			params.put("device_model", Build.MODEL);
			params.put("device_brand", Build.BRAND);
			params.put("device_system_version", Build.VERSION.RELEASE);
			params.put("channel_id", OAuthHelper.getChannelId());
			params.put("device_cpu_freq", DeviceInfo.getCpuFrequency() + "");
			OAuthHelper.getContext();
			params.put("device_google_account", DeviceInfo.getGoogleAccount());
			OAuthHelper.getContext();
			params.put("device_number", DeviceInfo.getDeviceNumber());

			params.put("udid", AppContext.getInstance().getUdid());
			params.put("nudid", AppContext.getInstance().getNudid());

			String url = ApiHelper.RequestBuilder.buildUrl(OAuthMachines.AUTHENTICATE_PATH, 273);
			ApiHelper.RequestBuilder builder = new ApiHelper.RequestBuilder();
			builder.setMethod("POST");
			builder.setUrl(url);
			builder.setFlags(273);
			builder.setParams(params);
			builder.setTimeout(20000L);
			builder.addHeader("Authorization", OAuthHelper.getAuthorization("POST", url));
			Object response = new ResponseParser(builder.build().execute(ApiHelper.getClient())).parse();
			if (response instanceof ServerError) {
				return response;
			}
			return parseAuthorizeResponse((String) response);
		}

	}

	/**
	 * Built by create for kind 15. It sends login_type 15 and pack_ver 2.1, plus the app_key,
	 * access_token and open_id extras.
	 */
	private static final class DefaultAuth extends OAuthMachines.BaseMachine {

		private DefaultAuth() {
		}

		@Override
		protected final Object fetchAuthorize() {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("device_resolution", DeviceInfo.getResolution(OAuthHelper.getContext()));
			params.put("login_type", "15");
			params.put("oauth_token", requestToken.token);
			params.put("device_identifier", DeviceInfo.getDeviceIdentifier(OAuthHelper.getContext()));
			params.put("device_model", Build.MODEL);
			params.put("device_brand", Build.BRAND);
			params.put("device_system_version", Build.VERSION.RELEASE);
			params.put("channel_id", OAuthHelper.getChannelId());
			params.put("device_cpu_freq", DeviceInfo.getCpuFrequency() + "");
			OAuthHelper.getContext();
			params.put("device_google_account", DeviceInfo.getGoogleAccount());
			OAuthHelper.getContext();
			params.put("device_number", DeviceInfo.getDeviceNumber());
			params.put("udid", AppContext.getInstance().getUdid());
			params.put("nudid", AppContext.getInstance().getNudid());
			params.put("pack_ver", "2.1");

			// 补充参数追加
			String app_key = getExtraParam("app_key");
			// Unlike the id-based machines, none of these three extras is checked; an absent one
			// goes into the map as a null value.
			String access_token = getExtraParam("access_token");
			String open_id = getExtraParam("open_id");
			params.put("app_key", app_key);
			params.put("access_token", access_token);
			params.put("open_id", open_id);

			String url = ApiHelper.RequestBuilder.buildUrl(OAuthMachines.AUTHENTICATE_PATH, 273);
			ApiHelper.RequestBuilder builder = new ApiHelper.RequestBuilder();
			builder.setMethod("POST");
			builder.setUrl(url);
			builder.setFlags(273);
			builder.setParams(params);
			builder.setTimeout(20000L);
			builder.addHeader("Authorization", OAuthHelper.getAuthorization("POST", url));
			Object response = new ResponseParser(builder.build().execute(ApiHelper.getClient())).parse();
			if (response instanceof ServerError) {
				return response;
			}
			return parseAuthorizeResponse((String) response);
		}

	}

	/**
	 * 其他第三方认证
	 */
	private static final class ExtraParamsAuth extends OAuthMachines.BaseMachine {

		/**
		 * Sends every extra parameter and puts no login_type of its own, so all login fields come
		 * from the extras.
		 */
		private ExtraParamsAuth() {
		}

		@Override
		protected final Object fetchAuthorize() {
			HashMap<String, String> params = new HashMap<String, String>();
			HashMap<String, String> extraParams = getExtraParams();
			if (extraParams != null) {
				params.putAll(extraParams);
			} else {
				throw new RuntimeException("Other Auth some params is neccessary See OAuthMachine#addExtraParameter for details.");
			}
			// Fixed fields are put after the extras, so an extra with the same name, such as udid,
			// is replaced by the device value.
			params.put("oauth_token", requestToken.token);
			params.put("device_resolution", DeviceInfo.getResolution(OAuthHelper.getContext()));
			params.put("device_identifier", DeviceInfo.getDeviceIdentifier(OAuthHelper.getContext()));
			params.put("device_model", Build.MODEL);
			params.put("device_brand", Build.BRAND);
			params.put("device_system_version", Build.VERSION.RELEASE);
			params.put("channel_id", OAuthHelper.getChannelId());
			params.put("device_cpu_freq", DeviceInfo.getCpuFrequency() + "");
			OAuthHelper.getContext();
			params.put("device_google_account", DeviceInfo.getGoogleAccount());
			OAuthHelper.getContext();
			params.put("device_number", DeviceInfo.getDeviceNumber());
			params.put("udid", AppContext.getInstance().getUdid());
			params.put("nudid", AppContext.getInstance().getNudid());

			String url = ApiHelper.RequestBuilder.buildUrl(OAuthMachines.AUTHENTICATE_PATH, 273);
			ApiHelper.RequestBuilder builder = new ApiHelper.RequestBuilder();
			builder.setMethod("POST");
			builder.setUrl(url);
			builder.setFlags(273);
			builder.setParams(params);
			builder.setTimeout(20000L);
			builder.addHeader("Authorization", OAuthHelper.getAuthorization("POST", url));
			Object response = new ResponseParser(builder.build().execute(ApiHelper.getClient())).parse();
			if (response instanceof ServerError) {
				return response;
			}

			return parseAuthorizeResponse((String) response);
		}

	}

	/**
	 * 手机号+验证码方式登录
	 */
	private static final class PhoneCodeAuth extends OAuthMachines.BaseMachine {

		/**
		 * Built by create for kind 16. Under login_type 15, it sends the phone extra as "mobile"
		 * (empty when absent) and the code extra as "code", which may be null.
		 */
		private PhoneCodeAuth() {
		}

		@Override
		protected final Object fetchAuthorize() {
			HashMap<String, String> params = new HashMap<String, String>();
			String mobile = getExtraParam("phone");
			String code = getExtraParam("code");
			if (mobile == null) {
				mobile = "";
			}
			params.put("device_resolution", DeviceInfo.getResolution(OAuthHelper.getContext()));
			params.put("login_type", "15");
			params.put("mobile", mobile);
			params.put("oauth_token", requestToken.token);
			params.put("device_identifier", DeviceInfo.getDeviceIdentifier(OAuthHelper.getContext()));
			params.put("device_model", Build.MODEL);
			params.put("device_brand", Build.BRAND);
			params.put("device_system_version", Build.VERSION.RELEASE);
			params.put("channel_id", OAuthHelper.getChannelId());
			params.put("device_cpu_freq", DeviceInfo.getCpuFrequency() + "");
			OAuthHelper.getContext();
			params.put("device_google_account", DeviceInfo.getGoogleAccount());
			OAuthHelper.getContext();
			params.put("device_number", DeviceInfo.getDeviceNumber());

			params.put("udid", AppContext.getInstance().getUdid());
			params.put("nudid", AppContext.getInstance().getNudid());

			params.put("code", code);

			String url = ApiHelper.RequestBuilder.buildUrl(OAuthMachines.AUTHENTICATE_PATH, 273);
			ApiHelper.RequestBuilder builder = new ApiHelper.RequestBuilder();
			builder.setMethod("POST");
			builder.setUrl(url);
			builder.setFlags(273);
			builder.setParams(params);
			builder.setTimeout(20000L);
			builder.addHeader("Authorization", OAuthHelper.getAuthorization("POST", url));
			Object response = new ResponseParser(builder.build().execute(ApiHelper.getClient())).parse();
			if (response instanceof ServerError) {
				return response;
			}
			return parseAuthorizeResponse((String) response);
		}

	}

}
