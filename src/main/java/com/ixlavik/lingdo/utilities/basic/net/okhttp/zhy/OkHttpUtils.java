package com.ixlavik.lingdo.utilities.basic.net.okhttp.zhy;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.HttpManager;
import com.ixlavik.lingdo.utilities.basic.net.okhttp.HttpRequest;
import com.ixlavik.lingdo.utilities.basic.net.okhttp.zhy.callback.Callback;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The builder form of a request: OkHttpUtils.post().url(u).params(p).addFile(..).addHeader(..)
 * .build().execute(callback). It is sent by HttpManager.
 */
public final class OkHttpUtils {
    private OkHttpUtils() {
    }

    public static RequestBuilder get() {
        return new RequestBuilder(HttpRequest.Method.GET);
    }

    public static RequestBuilder post() {
        return new RequestBuilder(HttpRequest.Method.POST);
    }

    public static final class RequestBuilder {
        private final HttpRequest.Method method;
        private final Map<String, String> headers = new LinkedHashMap<String, String>();
        /**
         * Keyed by field name, so a second addFile with the same name replaces the first.
         */
        private final Map<String, Object[]> files = new LinkedHashMap<String, Object[]>();
        private String url;
        private Map<String, ?> params;

        RequestBuilder(HttpRequest.Method method) {
            this.method = method;
        }

        public RequestBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder params(Map<String, ?> params) {
            this.params = params;
            return this;
        }

        public RequestBuilder addHeader(String name, String value) {
            // A null value is stored here but dropped by HttpRequest.headers.
            headers.put(name, value);
            return this;
        }

        public RequestBuilder addFile(String name, String fileName, File file) {
            files.put(name, new Object[]{fileName, file});
            return this;
        }

        /**
         * Only returns this. The request is made in execute.
         */
        public RequestBuilder build() {
            return this;
        }

        /**
         * post() with no params and no files sends an empty form. Any files turn the request into
         * a multipart POST.
         */
        public <T> void execute(Callback<T> callback) {
            HttpRequest request = HttpRequest.convert(url, params).method(method).headers(headers);
            for (Map.Entry<String, Object[]> file : files.entrySet()) {
                request.addFile(file.getKey(), (String) file.getValue()[0], (File) file.getValue()[1]);
            }
            HttpManager.loadHttpRequest(request, callback);
        }
    }
}
