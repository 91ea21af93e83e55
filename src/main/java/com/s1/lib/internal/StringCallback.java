/*
 * Base OkHttp callback that passes the response body through as a raw string instead of parsing
 * it. readBody reads the body and throws BasicException with the data code when it is empty.
 * onResponse casts the parsed object back to String and hands it to onSuccess2. onErrorOld turns
 * any exception into a BasicException for the subclass's onFailure, while onError does nothing.
 */
package com.s1.lib.internal;

import android.text.TextUtils;
import android.util.Log;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.exception.BasicException;
import com.ixlavik.lingdo.utilities.basic.net.okhttp.zhy.callback.Callback;
import com.google.gson.Gson;
import com.s1.lib.config.AppConfig;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallback extends Callback<Object> {
    public static final String logTag = "CasualGsonCallBack";
    private long startTime;

    protected Gson gson;
    public Type responseType;

    public abstract void onFailure(BasicException basicException);


    @Override
    public Object parseNetworkResponse(Response response, final int id) throws BasicException, IOException {
        // The returned object is what later reaches onResponse, so it has to be a String for the
        // cast there.
        final String body = readBody(response);

        return body;
    }

    @Override
    public void onError(Call call, Exception e, final int id) {

    }

    public void onErrorOld(Call call, Exception e, int id,int code) {
        if (AppConfig.DEBUG) {
            Log.e(logTag, "onErrorOld:" + code);
        }

        BasicException basicException;
        if (e instanceof BasicException) {
            basicException = (BasicException) e;
        } else {
            // Other exceptions keep their message and take the supplied code, with no body
            // attached.
            basicException = new BasicException(code, e.getMessage(), null);
        }

        if (AppConfig.DEBUG) {
            Log.e(logTag, "Code:" + code + " ,error:" + basicException);
        }

        onFailure(basicException);
    }

    /**
     * An empty body counts as a data error, and the body text is carried inside the thrown
     * exception.
     */
    public String readBody(Response response) throws BasicException, IOException {
        String body = response.body().string();
        if (AppConfig.DEBUG) {
            Log.e(logTag, "body:" + body);
        }

        if (TextUtils.isEmpty(body)) {
            throw new BasicException(ResponseParser.CODE_DATA, "服务器返回数据解析错误", body);
        }

        return body;
    }


    public void onSuccess2(String response) {
        if (AppConfig.DEBUG) {
            Log.e(logTag, "onResponse");
        }
    }

    /**
     * onSuccess and onResponse both lead into onSuccess2, so a subclass that overrides onSuccess2
     * handles both paths.
     */
    public void onSuccess(String response) {
        onSuccess2(response);
    }

    @Override
    public void onResponse(Object response, final int id) {
        // The cast holds because parseNetworkResponse returns the body String.
        onSuccess2((String) response);
    }
}
