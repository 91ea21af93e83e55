package com.ixlavik.lingdo.utilities.basic.net.okhttp;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A request to send with HttpManager: the URL and its parameters (the query of a GET, the form of
 * a POST, multipart when it carries files), the method (GET unless set), headers, the timeout and
 * how many times to try.
 */
public class HttpRequest {
    public enum Method {
        GET, POST
    }

    final String url;
    final Map<String, ?> params;
    /**
     * One value per header name. A later addHeader with the same name replaces the earlier one.
     */
    final Map<String, String> headers = new LinkedHashMap<String, String>();
    /** Each file as {field name, file name, File}. */
    final List<Object[]> files = new ArrayList<Object[]>();
    Method method = Method.GET;
    /**
     * Always at least 1 (see requestMax(int)).
     */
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
    /** Adds a file to the form; a request with files is a multipart POST. */
    public HttpRequest addFile(String name, String fileName, File file) {
        // Files are appended, so two files may share a field name.
        files.add(new Object[]{name, fileName, file});
        method = Method.POST;
        return this;
    }

    public HttpRequest requestMax(int requestMax) {
        // 0 or a negative count still sends the request once.
        this.requestMax = Math.max(1, requestMax);
        return this;
    }

    /**
     * Not checked here. OkHttp rejects a negative timeout.
     */
    public HttpRequest timeout(long timeoutMs) {
        this.timeoutMs = timeoutMs;
        return this;
    }

    /**
     * Files take precedence: a request with files is a multipart POST even if method says GET.
     * Null parameter values are left out in every form. Other values are sent as String.valueOf.
     */
    Request build() {
        Request.Builder builder = new Request.Builder();
        if (!files.isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (params != null) {
                for (Map.Entry<String, ?> param : params.entrySet()) {
                    if (param.getValue() != null) {
                        multipart.addFormDataPart(param.getKey(), String.valueOf(param.getValue()));
                    }
                }
            }
            for (Object[] file : files) {
                multipart.addFormDataPart((String) file[0], (String) file[1],
                        RequestBody.create(MediaType.parse("application/octet-stream"), (File) file[2]));
            }
            builder.url(url).post(multipart.build());
        } else if (method == Method.POST) {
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
            // Parameters are added to any query the URL already has.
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
            // Set after the body, so the headers apply to all three request forms.
            builder.header(header.getKey(), header.getValue());
        }
        return builder.build();
    }
}
