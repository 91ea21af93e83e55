/*
 * Turns the reply to a uid-check request into one PluginResult2 for the owning CheckUidTask's
 * callback. Transport failures, and bodies that parse to a ServerError, become ERROR results with
 * the error text. Any other parse result is sent as OK with its toString. When the callback is
 * null, debug builds only log the fact.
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

final class UidCheckCallback extends StringCallback {
    final CheckUidTask owner;

    UidCheckCallback(CheckUidTask ptask) {
        super();
        owner = ptask;
    }

    @Override
    public void onResponse(Object response, int id) {
        // The raw response is taken to be a String, and onSuccess does the parsing.
        onSuccess((String) response);
    }

	@Override
	public void onFailure(BasicException exception) {
		int ecode = exception.getCode();
		String desc = exception.getDesc();
		// Falls back to a new ServerError when the failure body does not parse to one, so toString
		// always has an object.
		ServerError serverError = null;
		Object object = ApiHelper.parseResponse(ecode, desc, null);
		if (object instanceof ServerError) {
			serverError = (ServerError) object;
		}
		if (serverError == null) {
			serverError = new ServerError();
		}

        if (owner.callback != null) {

            owner.callback.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR, "" + serverError.toString()));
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
            if (owner.callback != null) {
                owner.callback.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR, error.toString()));
            } else if (AppConfig.DEBUG) {
                Log.d("CasualGsonCallBack", "checkUid handler is null");
            }
            return;
        }

        if (owner.callback != null) {
            // The OK message is the parsed result as a string, which consumers such as
            // UidCheckResultHandler parse again as JSON.
            owner.callback.onHandlePluginResult(new PluginResult2(ResultStatus.OK, result.toString()));
        } else if (AppConfig.DEBUG) {
            Log.d("CasualGsonCallBack", "checkUid handler is null");
        }
	}

}
