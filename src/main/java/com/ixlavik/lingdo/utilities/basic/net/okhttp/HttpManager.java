package com.ixlavik.lingdo.utilities.basic.net.okhttp;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.exception.BasicException;
import com.ixlavik.lingdo.utilities.basic.net.okhttp.zhy.callback.Callback;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Sends HttpRequests with OkHttp, off the calling thread, and hands the answer to the callback.
 * A connection failure is tried again up to the request's requestMax; a timeout reaches the
 * callback with code -2, another connection failure with -1, a reply that does not parse with
 * -10000, and a reply other than 2xx with its status and its body.
 */
public final class HttpManager {
    /**
     * One shared client. Each request gets its timeouts on a derived client, which shares this
     * one's connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Every loadHttpRequest takes the next id, starting at 1. Retries keep the id of their first
     * attempt.
     */
    private static final AtomicInteger ids = new AtomicInteger();

    public static OkHttpClient getClient() {
        return client;
    }

    /**
     * Returns at once. The callback runs later on an OkHttp thread. A malformed URL throws here,
     * because the request is built before it is queued.
     */
    public static <T> void loadHttpRequest(HttpRequest request, Callback<T> callback) {
        send(timed(client, request), request, callback, ids.incrementAndGet(), 1);
    }

    /** Sends the request once on the calling thread, with its timeout. */
    public static Response execute(OkHttpClient http, HttpRequest request) throws IOException {
        return timed(http, request).newCall(request.build()).execute();
    }

    /**
     * The same timeoutMs applies to connecting and to each read. The default 15000 ms allows 15 s
     * for each.
     */
    private static OkHttpClient timed(OkHttpClient http, HttpRequest request) {
        return http.newBuilder()
                .connectTimeout(request.timeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(request.timeoutMs, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * attempt counts from 1. With requestMax 3, the request is sent at most three times.
     */
    private static <T> void send(final OkHttpClient http, final HttpRequest request, final Callback<T> callback,
                                 final int id, final int attempt) {
        http.newCall(request.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Only transport failures are retried. A reply of any status goes to onResponse
                // and is never retried.
                if (attempt < request.requestMax) {
                    send(http, request, callback, id, attempt + 1);
                } else {
                    // The last failure decides the code: -2 for a timeout, -1 for any other
                    // IOException.
                    callback.onErrorOld(call, e, id, e instanceof SocketTimeoutException ? -2 : -1);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                deliver(call, response, callback, id);
            }
        });
    }

    /**
     * Every outcome reaches the callback exactly once, either as onErrorOld or as onResponse.
     */
    static <T> void deliver(Call call, Response response, Callback<T> callback, int id) {
        T result;
        try {
            if (!response.isSuccessful()) {
                String body = response.body() == null ? null : response.body().string();
                // A non-2xx reply carries its status as the code and the body as both desc and
                // body, e.g. 404 with the server's error text.
                callback.onErrorOld(call, new BasicException(response.code(), body, body), id, response.code());
                return;
            }
            result = callback.parseNetworkResponse(response, id);
        } catch (BasicException e) {
            // A parser's BasicException keeps its own code, e.g. -10000 from GsonCallBack.
            callback.onErrorOld(call, e, id, e.getCode());
            return;
        } catch (Exception e) {
            callback.onErrorOld(call, e, id, -10000);
            return;
        } finally {
            // The response is closed before onResponse, so parseNetworkResponse must read all it
            // needs from the body.
            response.close();
        }
        // Called outside the try, so an exception thrown by onResponse is not turned into
        // onErrorOld.
        callback.onResponse(result, id);
    }
}
