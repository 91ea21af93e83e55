/*
 * Turns the reply to ChannelCheckUidTask's getPlayerId request into one PluginResult2 for the
 * task's callback. Transport failures, and bodies that parse to a ServerError, become ERROR
 * results carrying the error text. Any other parse result is sent as OK with its toString. When
 * the callback is null nothing is reported, and debug builds only log it.
 */
package com.dorribex.android.noui.impl;

import android.util.Log;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.exception.BasicException;
import com.s1.lib.config.AppConfig;
import com.s1.lib.internal.ApiHelper;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.StringCallback;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultStatus;

final class ChannelCheckUidCallback extends StringCallback{
    final ChannelCheckUidTask task;

    ChannelCheckUidCallback(ChannelCheckUidTask ptask) {
        super();
        task = ptask;
    }

    @Override
    public void onResponse(Object response, int id) {
        onSuccess((String) response);
    }

	@Override
	public void onFailure(BasicException exception) {
		int ecode = exception.getCode();
		String desc = exception.getDesc();
		// Falls back to a new ServerError when the error body does not parse to one, so the report
		// always has an object to stringify.
		ServerError serverError = null;
		Object object = ApiHelper.parseResponse(ecode, desc, null);
		if (object instanceof ServerError) {
			serverError = (ServerError) object;
		}
		if (serverError == null) {
			serverError = new ServerError();
		}

        if (task.callback != null) {
            task.callback.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR, "" + serverError.toString()));
        } else if (AppConfig.DEBUG) {
            Log.e("CasualGsonCallBack", "checkUid handler is null");
        }
	}

	@Override
	public void onSuccess(String data) {

		// With no bean class, the result must be non-null, because toString is called on it below.
		Object result = ApiHelper.parseResponse(200, data, null);

        if (result instanceof ServerError) {
            ServerError error = (ServerError) result;
            if (task.callback != null) {
                task.callback.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR, error.toString()));
            } else if (AppConfig.DEBUG) {
                Log.d("CasualGsonCallBack", "checkUid handler is null");
            }
            return;
        }

        if (task.callback != null) {
            // The OK payload is the string form of the parsed result, not the object itself.
            task.callback.onHandlePluginResult(new PluginResult2(ResultStatus.OK, result.toString()));
        } else if (AppConfig.DEBUG) {
            Log.d("CasualGsonCallBack", "checkUid handler is null");
        }
	}

}
