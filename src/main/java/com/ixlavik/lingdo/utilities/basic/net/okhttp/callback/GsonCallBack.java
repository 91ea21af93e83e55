package com.ixlavik.lingdo.utilities.basic.net.okhttp.callback;

import com.google.gson.Gson;
import com.ixlavik.lingdo.utilities.basic.net.okhttp.exception.BasicException;
import com.ixlavik.lingdo.utilities.basic.net.okhttp.zhy.callback.Callback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Parses the reply's JSON into the type argument of the subclass (new GsonCallBack<Foo>(){...});
 * a body that does not parse, and any failure, reach onError as a BasicException.
 */
public abstract class GsonCallBack<T> extends Callback<T> {
    /**
     * Gson holds no per-call state, so one instance serves every callback.
     */
    private static final Gson GSON = new Gson();

    public abstract void onError(BasicException e, int id);

    @Override
    public T parseNetworkResponse(Response response, int id) throws Exception {
        String body = response.body().string();
        // The subclass must extend GsonCallBack directly with a concrete type, e.g. new
        // GsonCallBack<Foo>(){...}. Otherwise the cast or the lookup fails, and HttpManager
        // reports -10000.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        try {
            return GSON.fromJson(body, type);
        } catch (RuntimeException e) {
            // Keeps the raw body, so onError can show what failed to parse.
            throw new BasicException(-10000, e.getMessage(), body);
        }
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // Reached only through Callback's default onErrorOld, which these classes override. -1
        // matches HttpManager's code for a connection failure.
        onError(BasicException.of(e, -1), id);
    }

    @Override
    public void onErrorOld(Call call, Exception e, int id, int code) {
        onError(BasicException.of(e, code), id);
    }
}
