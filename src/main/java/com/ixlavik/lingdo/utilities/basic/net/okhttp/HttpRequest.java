package com.ixlavik.lingdo.utilities.basic.net.okhttp;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * A request to send with HttpManager: the URL and its parameters (the query of a GET, the form of
 * a POST), the method (GET unless set), headers, the timeout and how many times to try.
 */
public class HttpRequest {
    public enum Method {
        GET, POST
    }

    final String url;
    final Map<String, ?> params;
    final Map<String, String> headers = new LinkedHashMap<String, String>();
    Method method = Method.GET;
    int requestMax = 1;
    long timeoutMs = 15000;

    private HttpRequest(String url, Map<String, ?> params) {
        this.url = url;
        this.params = params;
    }

    public static HttpRequest convert(String url, Map<String, ?> params) {
        return new HttpRequest(url, params);
    }

    public HttpRequest method(Method method) {
        this.method = method;
        return this;
    }

    /** Adds the header; a null value is left out. */
    public HttpRequest addHeader(String name, String value) {
        if (value != null) {
            headers.put(name, value);
        }
        return this;
    }

    public HttpRequest headers(Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                addHeader(header.getKey(), header.getValue());
            }
        }
        return this;
    }

    /** How many times the request is tried when the connection fails. */
    public HttpRequest requestMax(int requestMax) {
        this.requestMax = Math.max(1, requestMax);
        return this;
    }

    public HttpRequest timeout(long timeoutMs) {
        this.timeoutMs = timeoutMs;
        return this;
    }

    Request build() {
        Request.Builder builder = new Request.Builder();
        if (method == Method.POST) {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, ?> param : params.entrySet()) {
                    if (param.getValue() != null) {
                        form.add(param.getKey(), String.valueOf(param.getValue()));
                    }
                }
            }
            builder.url(url).post(form.build());
        } else {
            HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
            if (params != null) {
                for (Map.Entry<String, ?> param : params.entrySet()) {
                    if (param.getValue() != null) {
                        query.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
                    }
                }
            }
            builder.url(query.build()).get();
        }
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return builder.build();
    }
}
