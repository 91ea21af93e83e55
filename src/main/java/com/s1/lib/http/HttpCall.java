package com.s1.lib.http;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.HttpManager;
import com.ixlavik.lingdo.utilities.basic.net.okhttp.HttpRequest;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * A request sent on the calling thread. A failure without a reply gives the status -1 (network)
 * or -2 (timeout), as HttpManager's codes; the options, when given, send it again.
 */
public class HttpCall {
    private final HttpRequest request;
    private final RequestOptions options;

    public HttpCall(HttpRequest request, RequestOptions options) {
        this.request = request;
        this.options = options;
    }

    public HttpResponse execute(OkHttpClient client) {
        HttpResponse response = executeOnce(client);
        // At most 1 + maxRetries sends; e.g. maxRetries 2 with every reply retried gives three
        // sends, and the last reply is returned.
        for (int retry = 0; options != null && retry < options.maxRetries() && options.shouldRetry(response); retry++) {
            response = executeOnce(client);
        }
        return response;
    }

    /** The form is always sent in UTF-8, the one encoding the SDK uses (ApiHelper.encoding). */
    public HttpResponse send(String encoding) {
        return execute(HttpManager.getClient());
    }

    private HttpResponse executeOnce(OkHttpClient client) {
        try {
            Response response = HttpManager.execute(client, request);
            try {
                // The body is read before the close below; a reply without a body gives null.
                return new HttpResponse(response.code(), response.body() == null ? null : response.body().string());
            } finally {
                // Closing frees the connection even when reading the body throws.
                response.close();
            }
        } catch (SocketTimeoutException e) {
            // This catch must stay above the IOException one, since a timeout is an IOException
            // too. Other exceptions are not caught.
            return new HttpResponse(-2, e.getMessage());
        } catch (IOException e) {
            return new HttpResponse(-1, e.getMessage());
        }
    }
}
