package com.s1.lib.internal;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.HttpRequest;
import com.s1.lib.config.AppConfig;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Server requests. A path is joined to the backend's base URL (AppConfig.serverUrl, from the
 * app's config) unless it is a full "http" URL. The flags choose what a request carries: bit 0x1
 * signs it with the OAuth 1.0 Authorization header (HMAC-SHA1, with the app's consumer key and
 * secret and the user's token). The request runs on the executor and the listener is called on
 * the main thread.
 */
public final class ApiHelper {
    public static final int FLAG_SIGN = 0x1;

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static String encoding = "UTF-8";

    private static final SecureRandom random = new SecureRandom();
    private static ThreadPoolExecutor executor;

    public static synchronized Executor getExecutor() {
        if (executor == null) {
            executor = new ThreadPoolExecutor(2, 4, 30L, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(64), new LoggingRejectedHandler());
        }
        return executor;
    }

    /** True once the SDK knows the app, so requests can be built. */
    public static boolean isAvailable() {
        return AppContext.getInstance().getContext() != null;
    }

    public static boolean canRequest() {
        return isAvailable();
    }

    public static void request(String method, String path, Map params, int flags, ResponseListener listener) {
        request(method, path, params, flags, null, listener);
    }

    /**
     * Sends the request; the listener gets the reply parsed into the class, or the body as a
     * String when the class is null.
     */
    public static void request(String method, String path, Map params, int flags, Class cls, ResponseListener listener) {
        getExecutor().execute(new RequestTask(method, path, params == null ? null : new HashMap(params), flags,
                AppContext.getInstance().getString("user_agent"), cls, listener));
    }

    public static HttpRequest buildRequest(String method, String path, HashMap params, int flags, int timeoutMs) {
        String url = buildUrl(path);
        HttpRequest request = HttpRequest.convert(url, params)
                .method("POST".equalsIgnoreCase(method) ? HttpRequest.Method.POST : HttpRequest.Method.GET)
                .timeout(timeoutMs);
        if ((flags & FLAG_SIGN) != 0) {
            request.addHeader("Authorization", buildAuthorization(url, flags, method));
        }
        return request;
    }

    static String buildUrl(String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return AppConfig.serverUrl + path;
    }

    public static Object parseResult(int code, String body, Type type) {
        return ResponseParser.parse(code, body, type);
    }

    public static Object parseResponse(int code, String body, Type type) {
        return parseResult(code, body, type);
    }

    /**
     * The OAuth 1.0 Authorization header for the URL: consumer key, the user's token when there is
     * one, HMAC-SHA1 over the method, the URL and its sorted parameters, keyed with the consumer
     * secret and the token secret.
     */
    public static String buildAuthorization(String url, int flags, String method) {
        AppContext appContext = AppContext.getInstance();
        return oauthHeader(method, url, appContext.getConsumerKey(), appContext.getConsumerSecret(),
                appContext.getToken(), appContext.getTokenSecret(), null);
    }

    public static String getAuthorization(String url, int flags, String method) {
        return buildAuthorization(url, flags, method);
    }

    static String oauthHeader(String method, String url, String consumerKey, String consumerSecret,
                              String token, String tokenSecret, Map<String, String> extra) {
        TreeMap<String, String> oauth = new TreeMap<String, String>();
        oauth.put("oauth_consumer_key", consumerKey == null ? "" : consumerKey);
        oauth.put("oauth_signature_method", "HMAC-SHA1");
        oauth.put("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        oauth.put("oauth_nonce", Long.toHexString(random.nextLong()));
        oauth.put("oauth_version", "1.0");
        if (token != null && token.length() > 0) {
            oauth.put("oauth_token", token);
        }
        if (extra != null) {
            oauth.putAll(extra);
        }
        TreeMap<String, String> signed = new TreeMap<String, String>(oauth);
        String base = url;
        int query = url.indexOf('?');
        if (query >= 0) {
            base = url.substring(0, query);
            for (String pair : url.substring(query + 1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    signed.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        StringBuilder params = new StringBuilder();
        for (Map.Entry<String, String> entry : signed.entrySet()) {
            if (params.length() > 0) {
                params.append('&');
            }
            params.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        String baseString = method.toUpperCase() + "&" + encode(base) + "&" + encode(params.toString());
        String key = encode(consumerSecret == null ? "" : consumerSecret) + "&"
                + encode(tokenSecret == null ? "" : tokenSecret);
        oauth.put("oauth_signature", hmacSha1(key, baseString));
        StringBuilder header = new StringBuilder("OAuth ");
        boolean first = true;
        for (Map.Entry<String, String> entry : oauth.entrySet()) {
            if (!first) {
                header.append(", ");
            }
            first = false;
            header.append(encode(entry.getKey())).append("=\"").append(encode(entry.getValue())).append('"');
        }
        return header.toString();
    }

    static String hmacSha1(String key, String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
            return Base64.encodeToString(mac.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Percent-encoding as OAuth 1.0 asks (RFC 3986). */
    static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
