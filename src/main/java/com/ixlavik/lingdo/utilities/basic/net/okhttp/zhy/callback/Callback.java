package com.ixlavik.lingdo.utilities.basic.net.okhttp.zhy.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The answer of a request sent by HttpManager or OkHttpUtils, on the HTTP thread: a 2xx reply is
 * parsed with parseNetworkResponse and handed to onResponse; anything else goes to onErrorOld with
 * the HTTP status, or a negative code when there was none.
 */
public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);

    /**
     * The default drops the code. GsonCallBack and StringCallBack override this to keep it.
     */
    public void onErrorOld(Call call, Exception e, int id, int code) {
        onError(call, e, id);
    }
}
