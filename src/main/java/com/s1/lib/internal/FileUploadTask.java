/*
 * Uploads a byte array as a multipart file. The data is first written to a file named after the
 * keyname parameter plus .txt. That file is then posted under the form field image, together with
 * params, with an Authorization header built from the url, the flags and POST. The result goes to
 * FileUploadCallback.
 */
package com.s1.lib.internal;

import android.os.Environment;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.zhy.OkHttpUtils;

import java.io.File;
import java.util.HashMap;

final class FileUploadTask implements Runnable {
	final HashMap params;
	final byte[] fileData;
	final String path;
	final int flags;
	final ResponseListener callback;

	FileUploadTask(HashMap params, byte[] fileData, String path, int flags, ResponseListener callback) {
		this.params = params;
		this.fileData = fileData;
		this.path = path;
		this.flags = flags;
		this.callback = callback;
	}

	@Override
	public final void run() {
		if (!ApiHelper.isAvailable())
			return;

		// For keyname a1 the file name is a1.txt. A missing keyname concatenates to null.txt.
		String fileName = (String) this.params.get("keyname") + ".txt";
		ApiHelper.writeFile(this.fileData, fileName);

		// The file is read back from the external storage root, so writeFile must have written it
		// there under the same name.
		File file = new File(Environment.getExternalStorageDirectory() + "//" + fileName);
		String url = ApiHelper.RequestBuilder.buildUrl(this.path, this.flags);

		OkHttpUtils.post().addFile("image", fileName, file).url(url).params(this.params).addHeader("Authorization", ApiHelper.buildAuthorization(url, this.flags, "POST")).build()
				.execute(new FileUploadCallback(this));
	}
}
