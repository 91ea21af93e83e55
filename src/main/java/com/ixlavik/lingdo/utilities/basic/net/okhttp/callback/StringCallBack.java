package com.ixlavik.lingdo.utilities.basic.net.okhttp.callback;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.exception.BasicException;
import com.ixlavik.lingdo.utilities.basic.net.okhttp.zhy.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Hands the reply's body as text to onResponse; a failure reaches onError as a BasicException
 * with HttpManager's code.
 */
public abstract class StringCallBack extends Callback<String> {

    public abstract void onError(BasicException e, int id);

    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        // Reads the whole body into memory before the response is closed.
        return response.body().string();
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // -1 is the same code HttpManager uses for a connection failure.
        onError(BasicException.of(e, -1), id);
    }

    @Override
    public void onErrorOld(Call call, Exception e, int id, int code) {
        onError(BasicException.of(e, code), id);
    }
}
