/*
 * Reports a file upload's outcome to the owning FileUploadTask's listener. Success passes the raw
 * response body string unparsed. Failure passes a ServerError built from the exception's code and
 * description.
 */
package com.s1.lib.internal;

import android.util.Log;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.exception.BasicException;
import okhttp3.Response;
import com.s1.lib.config.AppConfig;

import java.io.IOException;

final class FileUploadCallback extends StringCallback {
	final FileUploadTask owner;

	FileUploadCallback(FileUploadTask owner) {
		this.owner = owner;
	}

	@Override
	public final void onResponse(Object response, int id) {
		this.owner.callback.onSuccess(response);
	}

	@Override
	public final Object parseNetworkResponse(Response response, int id) throws IOException {
		// Hands the body read by readBody down the callback chain unparsed, so onResponse receives
		// a plain string.
		return readBody(response);
	}

	@Override
	public final void onFailure(BasicException e) {
		ServerError error = new ServerError();
		error.err_code = e.getCode().intValue();
		error.err_detail = e.getDesc();
		this.owner.callback.onFail(error);
	}

	@Override
	public final String readBody(Response response) throws IOException {


		// string() reads the whole body into memory in one call.
		String data = response.body().string();
		if (AppConfig.DEBUG) {
			Log.e("CasualGsonCallBack", "body:" + data);
		}
		return data;
	}

	@Override
	public final void onSuccess2(String response) {
		this.owner.callback.onSuccess(response);
	}
}
