/*
 * Base OkHttp callback that turns a response body into an object of the subclass's type argument
 * using Gson. The target type is resolved once per instance from the subclass's generic
 * superclass. parseNetworkResponse reads the body and deserializes it, wrapping an empty body or a
 * parse failure in a BasicException with the data error code. onErrorOld turns any exception into
 * a BasicException and passes it to the subclass's onBasicError, while onError itself does
 * nothing.
 */
package com.s1.lib.internal;

import android.text.TextUtils;
import android.util.Log;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.exception.BasicException;
import com.ixlavik.lingdo.utilities.basic.net.okhttp.zhy.callback.Callback;
import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import okhttp3.Call;
import okhttp3.Response;
import com.s1.lib.config.AppConfig;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class GsonCallback<T> extends Callback<T> {
    public static final String logTag = "CasualGsonCallBack";

    protected Gson gson = new Gson();

    /**
     * Computed during field initialization, so creating a subclass with no concrete type argument
     * fails in the constructor. Example: new GsonCallback<User>() {} resolves to User.
     */
    public Type responseType = resolveResponseType(getClass());

    public GsonCallback() {
    }

    private GsonCallback(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Set only through the private constructor; the public constructor leaves it at zero.
     */
    private long startTime;

    private static Type resolveResponseType(Class<?> clazz) {
        Type genericSuperclass = clazz.getGenericSuperclass();
        // A raw subclass has a plain Class as its generic superclass, which carries no type
        // argument to read.
        if (genericSuperclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }

        // Canonicalizing puts the type into Gson's own representation before it is passed to
        // fromJson.
        return $Gson$Types.canonicalize(((ParameterizedType) genericSuperclass).getActualTypeArguments()[0]);
    }

    public final class MethodTarget {
        public Method method;
        public Object target;
    }

    public abstract void onBasicError(BasicException basicException);

    @Override
    public void onError(Call call, Exception e, int arg1) {

    }

    public void onErrorOld(Call call, Exception e, int id, int code) {
        if (AppConfig.DEBUG) {
            Log.e(logTag, "onErrorOld:" + code);
        }

        BasicException basicException;
        if (e instanceof BasicException) {
            basicException = (BasicException) e;
        } else {
            // Other exceptions keep their message and take the supplied code; the body slot is
            // left null.
            basicException = new BasicException(code, e.getMessage(), null);
        }

        if (AppConfig.DEBUG) {
            Log.e(logTag, "Code:" + code + " ,error:" + basicException);
        }

        onBasicError(basicException);
    }

    @Override
    public T parseNetworkResponse(Response response, int arg1) throws BasicException, IOException {

        // string() consumes the body, so it can be read only once per response.
        String body = response.body().string();
        if (AppConfig.DEBUG) {
            Log.e(logTag, "body:" + body);
        }

        if (TextUtils.isEmpty(body)) {
            throw new BasicException(ResponseParser.CODE_DATA, "服务器返回数据解析错误", body);
        }

        try {
            return gson.fromJson(body, responseType);
        } catch (Exception e) {
            throw new BasicException(ResponseParser.CODE_DATA, "服务器返回数据解析错误:" + e.getMessage(), body);
        }
    }

    @Override
    public void onResponse(T arg0, int arg1) {
        if (AppConfig.DEBUG) {
            Log.e(logTag, "onResponse");
        }
    }
}
