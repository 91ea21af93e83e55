/*
 * Sends requests through the library's ApiHelper and hands every outcome to a ResponseCallback as
 * a string, turning failures into a JSON body with error_code and msg. POST parameters get an
 * sdk_time stamp corrected by serverTimeOffset, are serialized with Gson, encrypted with
 * ENCRYPT_KEY and sent as one URL-encoded encode field. Responses flagged with encode=true are
 * decrypted before delivery. The offset is learned from the sdkInit response and relearned when a
 * POST comes back with error 10017, after which that POST is resent once.
 */
package com.dorribex.activitiesbox.api;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.s1.lib.config.AppConfig;
import com.s1.lib.internal.ApiHelper;
import com.s1.lib.internal.ResponseListener;
import com.s1.lib.internal.ServerError;
import com.s1.lib.util.CryptoUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient implements ApiPaths {
	private static final String TAG = ApiClient.class.getSimpleName();

	/**
	 * Set before the init request goes out, so later sdkInit calls skip init even if that first
	 * request fails.
	 */
	private static boolean sdkInitDone = false;

	/**
	 * Seconds to add to local epoch seconds to get server time; 0 until a server_time has been
	 * seen.
	 */
	private static long serverTimeOffset = 0L;

	/**
	 * Replaces all parameters with a single encode entry; if UTF-8 encoding were unavailable the
	 * returned map would be empty.
	 */
	private static HashMap<String, Object> encodeParams(HashMap<String, Object> params) {
        Gson gson = new Gson();
        String json = gson.toJson(params);

        String encode = CryptoUtil.encrypt(ENCRYPT_KEY, json);

        HashMap<String, Object> result = new HashMap<String, Object>();
        try {
            result.put("encode", URLEncoder.encode(encode, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void sdkInit() {
        if (!sdkInitDone) {
            sdkInitDone = true;

            doGet(PATH_SDK_INIT,
                null, new ResponseCallback() {
                    @Override
                    public void onResponse(String response) {
                        syncServerTime(response);
                    }
                });
        }
    }

    /**
     * Accepts a JSONObject or anything whose string form is JSON; the offset changes only when the
     * body has a data key. Example: server_time 1000 and local 990 give an offset of 10; a missing
     * or non-positive server_time resets it to 0.
     */
    protected static void syncServerTime(Object response) {
        try {
            JSONObject server_res = new JSONObject();
            if (response == null) {
                return;
            } else if (response instanceof JSONObject) {
                server_res = (JSONObject) response;
            } else {
                server_res = new JSONObject(String.valueOf(response));
            }

            if (server_res.has("data")) {
                JSONObject data = server_res.optJSONObject("data");
                long s_time = data.optLong("server_time", 0);
                long l_time = System.currentTimeMillis() / 1000L;

                if (s_time <= 0) {
                    s_time = l_time;
                }
                serverTimeOffset = s_time - l_time;

                if (AppConfig.DEBUG) {
                    Log.d(TAG, "server_time=" + s_time + ",local_time=" + l_time + ",mTimeDes=" + serverTimeOffset);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void doGet(String path, final HashMap<String, Object> params,
                                final ResponseCallback callback) {
        // GET parameters are never encrypted, so params may be null here, as sdkInit passes.
        request(false, "GET", path, params, 257, callback);
    }

    protected static void doPost(final String path,
                                 final HashMap<String, Object> params,
                                 final ResponseCallback callback) {

        // Mutates the passed map; on a retry the same map gets a fresh sdk_time that overwrites
        // the old one before it is encrypted again.
        params.put("sdk_time", String.valueOf(System.currentTimeMillis() / 1000L + serverTimeOffset));
        request(true, "POST", path, params, 257, new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // On error 10017 the error body is fed to syncServerTime and the post is
                    // resent, counting on the caller's callback: the first rejection makes
                    // retryCount 1 and retries, the second makes it 2 and the error is delivered.
                    if (json.has("error_code") && json.getInt("error_code") == 10017) {
                        syncServerTime(response);
                        callback.retryCount++;
                        if (callback.retryCount < 2) {
                            doPost(path, params, callback);
                            return;
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // Reached for success, non-JSON bodies, other errors and the last rejection, so
                // the caller sees one response per doPost chain.
                callback.onResponse(response);
            }
        });

    }

    private static void request(boolean encodeParams, String method,
                                String path, HashMap<String, Object> params, int flags,
                                final ResponseCallback callback) {
        // Empty maps are sent as they are even for POST, so encryption only wraps non-empty
        // parameter sets.
        if (!encodeParams || params.isEmpty()) {
            request(method, path, params, flags, null, callback);
        } else {
            request(method, path, encodeParams(params), flags,
                    null, callback);
        }
    }

    private static void request(String method, String path,
                                HashMap<String, Object> params, int flags, Map<?, ?> extra,
                                final ResponseCallback callback) {

        ApiHelper.request(method, path, params, flags, null, new ResponseListener() {
			@Override
			public void onSuccess(Object s) {
				// Success bodies go through decodeResponse, so callers receive plaintext whether
				// or not the server encrypted them.
				String res = decodeResponse(String.valueOf(s));
				if (callback != null) {
					callback.onResponse(res);
				}
			}

			@Override
			public void onFail(ServerError e) {
				// Failures are reshaped into an error_code and msg JSON body, so doPost's retry
				// check and H5InfoFetchCallback read both failure kinds the same way.
				JSONObject json = new JSONObject();
				try {
					json.put("error_code", e.err_code);
					json.put("msg", e.err_detail);
					if (callback != null) {
						callback.onResponse(json.toString());
					}
				} catch (Exception _e) {
				}
			}
		});
	}

	/**
	 * retryCount lives on the callback instance, so reusing one callback across separate posts
	 * carries the count over.
	 */
	public static abstract class ResponseCallback {
		public int retryCount = 0;
		public abstract void onResponse(String result);
	}

	private static long currentServerTime() {
		return System.currentTimeMillis() / 1000L + serverTimeOffset;
	}

	/**
	 * Returns the input unchanged when it is empty, not JSON, lacks encode=true, or fails to
	 * decode.
	 */
	static String decodeResponse(String response) {
		if (!TextUtils.isEmpty(response)) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				if (jsonObject.optBoolean("encode")) {
					String encode = URLDecoder.decode(jsonObject.getString("result"),
									"UTF-8");
					response = CryptoUtil.decrypt(ENCRYPT_KEY, encode);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return response;
	}
}
