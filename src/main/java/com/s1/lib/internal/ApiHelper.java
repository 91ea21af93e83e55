package com.s1.lib.internal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.HttpManager;
import com.ixlavik.lingdo.utilities.basic.net.okhttp.HttpRequest;
import com.s1.lib.config.AppConfig;
import com.s1.lib.http.HttpCall;
import com.s1.lib.http.RequestOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Server requests. A path is joined to the backend's base URL (AppConfig.serverUrl, from the
 * app's config) unless it is a full "http" URL; every flag uses that one base. The flags choose
 * what a request carries: bit 0x1 signs it with the OAuth 1.0 Authorization header (HMAC-SHA1,
 * with the app's consumer key and secret and the user's token). The request runs on the executor
 * with the User-Agent (which carries the device's fields) and the listener is called on the main
 * thread: RequestTask for a class, TypeRequestTask for a generic type, HeaderRequestTask for the
 * form with a timeout, FileUploadTask for an upload.
 */
public final class ApiHelper {
    /**
     * The only flag bit this class reads.
     */
    public static final int FLAG_SIGN = 0x1;

    /**
     * Used to hand replies to the main thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static String encoding = "UTF-8";

    private static final SecureRandom random = new SecureRandom();
    private static ThreadPoolExecutor executor;

    public static synchronized Executor getExecutor() {
        if (executor == null) {
            // Made once, under the class lock. Two core threads; a third and fourth start only
            // when the queue of 64 is full, and a task beyond that goes to LoggingRejectedHandler.
            // Extra threads end after 30 idle seconds.
            executor = new ThreadPoolExecutor(2, 4, 30L, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(64), new LoggingRejectedHandler());
        }
        return executor;
    }

    /** True once the SDK knows the app, so requests can be built. */
    public static boolean isAvailable() {
        // The context is set once AppContext has been attached with a non-null context.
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
        // The params are copied into a new HashMap, so later changes by the caller do not reach
        // the request; the User-Agent is read now, on the caller's thread.
        getExecutor().execute(new RequestTask(method, path, params == null ? null : new HashMap(params), flags,
                AppContext.getInstance().getString("user_agent"), cls, listener));
    }

    /** The reply parsed into the generic type (a TypeToken's). */
    public static void request(String method, String path, Map params, int flags, Type type, ResponseListener listener) {
        getExecutor().execute(new TypeRequestTask(method, path, params == null ? null : new HashMap(params), flags,
                AppContext.getInstance().getString("user_agent"), type, listener));
    }

    /** The form with a timeout; HeaderRequestTask sends it with its own, fixed timeout. */
    public static void request(String method, String path, Map params, int flags, Class cls, int timeoutMs,
                               ResponseListener listener) {
        getExecutor().execute(new HeaderRequestTask(method, path, params == null ? null : new HashMap(params), flags,
                AppContext.getInstance().getString("user_agent"), cls, listener));
    }

    public static void requestWithTimeout(String method, String path, Map params, int flags, Class cls, int timeoutMs,
                                          ResponseListener listener) {
        request(method, path, params, flags, cls, timeoutMs, listener);
    }

    /**
     * Posts the data as the file "&lt;keyname&gt;.txt" (field "image") with the params, signed as the
     * flags say; the listener gets the reply's body on the HTTP thread.
     */
    public static void upload(byte[] data, String path, int flags, Map params, ResponseListener listener) {
        // A null params map becomes an empty one here, while request passes null on.
        getExecutor().execute(new FileUploadTask(params == null ? new HashMap() : new HashMap(params), data, path,
                flags, listener));
    }

    /** Writes the data to the file of that name on the external storage. */
    public static void writeFile(byte[] data, String name) {
        try {
            // The stream is closed even when the write fails; an IOException is only logged.
            FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), name));
            try {
                out.write(data);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.e("ApiHelper", "writeFile " + name + ": " + e);
        }
    }

    /** The image at the URL, fetched on the calling thread; null when it cannot be had. */
    public static Object loadBitmap(String url) {
        try {
            // Runs on the calling thread and blocks; any failure, a bad URL included, gives null.
            Response response = getClient().newCall(new Request.Builder().url(url).build()).execute();
            try {
                // A status outside 2xx gives null; decodeStream also gives null when the bytes are
                // no image.
                return response.isSuccessful() ? BitmapFactory.decodeStream(response.body().byteStream()) : null;
            } finally {
                response.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static Object downloadBitmap(String url) {
        return loadBitmap(url);
    }

    public static OkHttpClient getClient() {
        return HttpManager.getClient();
    }

    public static HttpRequest buildRequest(String method, String path, HashMap params, int flags, int timeoutMs) {
        String url = buildUrl(path);
        HttpRequest request = HttpRequest.convert(url, params)
                .method("POST".equalsIgnoreCase(method) ? HttpRequest.Method.POST : HttpRequest.Method.GET)
                .timeout(timeoutMs);
        if ((flags & FLAG_SIGN) != 0) {
            // Signed over the full URL, base plus path.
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

    /** HMAC-SHA1 of the data with the key, in Base64. */
    public static String sign(String data, String key) {
        return hmacSha1(key, data);
    }

    public static String makeAuthorization(int nonce, String signature) {
        // Only the signature is percent-encoded; the nonce is a plain int.
        return "SkyNet SkyNet_Nonce=\"" + nonce + "\", SkyNet_Signature=\"" + encode(signature) + "\"";
    }

    static String oauthHeader(String method, String url, String consumerKey, String consumerSecret,
                              String token, String tokenSecret, Map<String, String> extra) {
        // A TreeMap keeps keys sorted, so the header lists the oauth fields by name.
        TreeMap<String, String> oauth = new TreeMap<String, String>();
        oauth.put("oauth_consumer_key", consumerKey == null ? "" : consumerKey);
        oauth.put("oauth_signature_method", "HMAC-SHA1");
        oauth.put("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        oauth.put("oauth_nonce", Long.toHexString(random.nextLong()));
        oauth.put("oauth_version", "1.0");
        // Without a token, null or empty, the oauth_token field is left out of both header and
        // signature.
        if (token != null && token.length() > 0) {
            oauth.put("oauth_token", token);
        }
        if (extra != null) {
            // Extra fields go into both the header and the signed set, and may overwrite the
            // standard ones.
            oauth.putAll(extra);
        }
        // A copy, so query parameters added to it stay out of the header.
        TreeMap<String, String> signed = new TreeMap<String, String>(oauth);
        String base = url;
        int query = url.indexOf('?');
        // The base URL is the part before '?'. Its query pairs are signed too; a pair without '='
        // or with an empty name is left out, and a repeated name keeps its last value.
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
        // Pairs follow TreeMap order, by name as a String; each name and value is encoded before
        // joining.
        for (Map.Entry<String, String> entry : signed.entrySet()) {
            if (params.length() > 0) {
                params.append('&');
            }
            params.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        // E.g. GET on base "B" with a=1 and b=2 gives "GET&B&a%3D1%26b%3D2".
        String baseString = method.toUpperCase() + "&" + encode(base) + "&" + encode(params.toString());
        // Both secrets encoded and joined by '&'; with no token secret the key ends in '&'.
        String key = encode(consumerSecret == null ? "" : consumerSecret) + "&"
                + encode(tokenSecret == null ? "" : tokenSecret);
        // Put in only after the base string is built, so the signature never signs itself.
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
            // NO_WRAP keeps the Base64 on one line, as a header value needs.
            return Base64.encodeToString(mac.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any crypto or encoding failure comes out as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    /** Percent-encoding as OAuth 1.0 asks (RFC 3986). */
    static String encode(String value) {
        try {
            // Unlike SignUtils.encode, a null value is not turned into "" here.
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (java.io.UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this is not reached in practice.
            throw new IllegalStateException(e);
        }
    }

    /**
     * A request sent on the calling thread (build().execute(getClient())): the path (joined to the
     * base URL) or a full URL, the method (GET unless set), params, headers, a timeout and retry
     * options. Flag 0x1 adds the Authorization header unless one is set.
     */
    public static class RequestBuilder {
        private String method = "GET";
        private String url;
        private String path;
        private int flags;
        private RequestOptions options;
        private Map params;
        /**
         * In milliseconds: 15 s unless setTimeout is called.
         */
        private long timeout = 15000;
        private final Map<String, String> headers = new LinkedHashMap<String, String>();

        public RequestBuilder setMethod(String method) {
            this.method = method;
            return this;
        }

        public RequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder setPath(String path) {
            this.path = path;
            return this;
        }

        public RequestBuilder setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        public RequestBuilder setOptions(RequestOptions options) {
            this.options = options;
            return this;
        }

        public RequestBuilder setParams(Map params) {
            this.params = params;
            return this;
        }

        public RequestBuilder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public RequestBuilder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public HttpCall build() {
            // A set path wins over the url.
            String target = path != null ? buildUrl(path, flags) : url;
            HttpRequest request = HttpRequest.convert(target, params).timeout(timeout).headers(headers)
                    .method("POST".equalsIgnoreCase(method) ? HttpRequest.Method.POST : HttpRequest.Method.GET);
            // A header set by addHeader is kept, not replaced. Signed over the target URL, query
            // included.
            if ((flags & FLAG_SIGN) != 0 && !headers.containsKey("Authorization")) {
                request.addHeader("Authorization", buildAuthorization(target, flags, method));
            }
            return new HttpCall(request, options);
        }

        public static String buildUrl(String path, int flags) {
            return ApiHelper.buildUrl(path);
        }
    }
}
