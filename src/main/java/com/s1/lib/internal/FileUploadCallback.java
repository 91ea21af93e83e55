package com.s1.lib.internal;

import android.util.Log;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.exception.BasicException;
import okhttp3.Response;
import com.s1.lib.config.AppConfig;

import java.io.IOException;

/**
 * Passes the upload result straight to the task's listener on the calling thread, without parsing
 * it into a response class.
 */
final class FileUploadCallback extends StringCallback {
	final FileUploadTask owner;

	FileUploadCallback(FileUploadTask paramFileUploadTask) {
		this.owner = paramFileUploadTask;
	}

	@Override
	public final void onResponse(Object paramObject, int paramInt) {
		String str = (String) paramObject;
		this.owner.callback.onSuccess(str);
	}

	@Override
	public final Object parseNetworkResponse(Response paramResponse, int paramInt) throws IOException {
		return readBody(paramResponse);
	}

	@Override
	public final void onFailure(BasicException paramBasicException) {
		ServerError ServerError2 = new ServerError();
		// getCode() is unboxed here, so a null code throws.
		ServerError2.err_code = paramBasicException.getCode().intValue();
		ServerError2.err_detail = paramBasicException.getDesc();
		this.owner.callback.onFail(ServerError2);
	}

	@Override
	public final String readBody(Response response) throws IOException {


		// The body is read once here and its text is both logged and returned.
		String data = response.body().string();
		String logStr = "body:" + data;
		// The body is logged only in debug builds.
		if(AppConfig.DEBUG)
		{
			if(null != logStr)
			{
				Log.e("CasualGsonCallBack", logStr.toString());
			}
		}
		return data;
	}

	@Override
	public final void onSuccess2(String paramString) {
		this.owner.callback.onSuccess(paramString);
	}
}
