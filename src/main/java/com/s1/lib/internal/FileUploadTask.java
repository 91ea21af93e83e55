package com.s1.lib.internal;

import android.os.Environment;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.zhy.OkHttpUtils;

import java.io.File;
import java.util.HashMap;

/**
 * Uploads the bytes as a file named from the "keyname" param plus ".txt"; the callback is reached
 * only through FileUploadCallback.
 */
final class FileUploadTask implements Runnable {
	final HashMap params;
	final byte[] fileData;
	final String baseUrl;
	final int requestType;
	final ResponseListener callback;

	FileUploadTask(HashMap paramHashMap, byte[] paramArrayOfByte, String paramString, int paramInt, ResponseListener paramResponseListener) {
		this.params = paramHashMap;
		this.fileData = paramArrayOfByte;
		this.baseUrl = paramString;
		this.requestType = paramInt;
		this.callback = paramResponseListener;
	}

	@Override
	public final void run() {
		// When the helper reports unavailable, the task returns without calling the listener at
		// all.
		if (!ApiHelper.isAvailable())
			return;

		// A missing "keyname" gives the file name "null.txt".
		String str1 = (String) this.params.get("keyname") + ".txt";
		ApiHelper.writeFile(this.fileData, str1);

		// This path must match where ApiHelper.writeFile put the file, or the upload sends the
		// wrong file or none.
		File localFile = new File(Environment.getExternalStorageDirectory() + "//" + str1);
		String str2 = ApiHelper.RequestBuilder.buildUrl(this.baseUrl, this.requestType);

		OkHttpUtils.post().addFile("image", str1, localFile).url(str2).params(this.params).addHeader("Authorization", ApiHelper.buildAuthorization(str2, this.requestType, "POST")).build()
				.execute(new FileUploadCallback(this));
	}
}
