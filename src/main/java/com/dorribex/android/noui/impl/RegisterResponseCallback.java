/*
 * Adapts the HTTP layer's string callback to the task's ResponseListener. A response body is
 * parsed as RegisterInfo; a body that parses to a ServerError, or any transport failure, goes to
 * onFail instead of onSuccess.
 */
package com.dorribex.android.noui.impl;

import android.util.Log;

import com.dorribex.android.noui.bean.RegisterInfo;
import com.ixlavik.lingdo.utilities.basic.net.okhttp.exception.BasicException;
import com.s1.lib.config.AppConfig;
import com.s1.lib.internal.ApiHelper;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.StringCallback;

final class RegisterResponseCallback extends StringCallback {
    final RegisterRequestTask task;

    RegisterResponseCallback(RegisterRequestTask pTask) {
        task = pTask;
    }

    @Override
    public final void onResponse(Object obj, int i) {
        onSuccess2((String)obj);
    }

    @Override
    public final void onFailure(BasicException basicException) {
        // The exception's code and description go through the same parser as a response body, with
        // no target class, and the result is cast to ServerError.
        ServerError serverError = (ServerError) ApiHelper.parseResponse(basicException.getCode().intValue(), basicException
                .getDesc(), null);
        task.callback.onFail(serverError);
    }

    @Override
    public final void onSuccess2(String responseStr) {
        Object result = ApiHelper.parseResponse(200, responseStr, RegisterInfo.class);
        if(result instanceof ServerError) {
            if (AppConfig.debug) {
                Log.d("CasualGsonCallBack", "onf");
            }
            task.callback.onFail((ServerError) result);
        } else {
            if (AppConfig.debug) {
                Log.d("CasualGsonCallBack", "account/register response msg:" + result.toString());
            }
            task.callback.onSuccess(result);
        }
    }
}
