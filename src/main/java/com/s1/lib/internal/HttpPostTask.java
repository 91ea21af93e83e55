package com.s1.lib.internal;

import android.util.Log;

import com.s1.lib.config.AppConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Posts the text as XML over HttpURLConnection on the current thread, and calls the listener here
 * as well.
 */
final class HttpPostTask implements Runnable {
	final String url;
	final String body;
	final ResponseListener callback;

	HttpPostTask(String paramString1, String paramString2, ResponseListener paramResponseListener) {
		this.url = paramString1;
		this.body = paramString2;
		this.callback = paramResponseListener;
	}

	@Override
	public final void run() {
		String str;
		try {
			HttpURLConnection localHttpURLConnection = (HttpURLConnection) new URL(this.url).openConnection();
			localHttpURLConnection.setDoOutput(true);
			localHttpURLConnection.setDoInput(true);
			localHttpURLConnection.setUseCaches(false);
			localHttpURLConnection.setRequestMethod("POST");
			localHttpURLConnection.setRequestProperty("Content-type", "text/xml");
			localHttpURLConnection.setRequestProperty("Connection", "keep-alive");
			// Only the connect timeout is set, so reads use the connection's default.
			localHttpURLConnection.setConnectTimeout(5000);
			localHttpURLConnection.connect();

			OutputStream localOutputStream = localHttpURLConnection.getOutputStream();
			// The body is sent as UTF-8 and the stream is closed before the response code is read.
			byte[] arrayOfByte1 = this.body.getBytes("UTF-8");
			localOutputStream.write(arrayOfByte1);
			localOutputStream.flush();
			localOutputStream.close();

			int j = localHttpURLConnection.getResponseCode();
			// Only status 200 counts as success; other codes, redirects among them, are reported
			// as failures with err_code -1.
			if (200 == j) {
				int i = localHttpURLConnection.getContentLength();
				// A missing or zero Content-Length counts as failure even with status 200, because
				// the whole buffer is sized from it.
				if (i > 0) {
					InputStream localInputStream = localHttpURLConnection.getInputStream();

					// Example: for 2500 bytes the reads are 1024, 1024 and then 452, after which
					// the remaining count reaches 0.
					byte[] arrayOfByte2 = new byte[i];
					int k = 0;
					int m = 1024;
					if (i < 1024) {
						m = i;
					}
					int i1;
					// read the body in chunks of at most 1024 bytes until it is complete
					while (m > 0 && (i1 = localInputStream.read(arrayOfByte2, k, m)) != -1) {
						k += i1;
						i -= i1;
						if (i < 1024) {
							m = i;
						}
					}
					// If the stream ends early, the rest of the buffer stays as zero bytes and is
					// still decoded.
					str = new String(arrayOfByte2, "UTF-8");
					// The listener is called before the debug log, so an exception thrown by the
					// listener skips that log.
					this.callback.onSuccess(str);

					String successLog = url + "---" + str;
					if (AppConfig.DEBUG && successLog != null) {
						Log.i("ResponseWrapper", successLog.toString());
					}
					return;
				} else {
					str = "response content length " + i;
				}

			} else
				str = "http response code " + String.valueOf(j);
		}

		catch (MalformedURLException localMalformedURLException) {
			str = localMalformedURLException.getMessage();
		} catch (IOException localIOException) {
			str = localIOException.getMessage();
		}

		// Every failure path, exceptions included, ends here with err_code -1 and the message as
		// detail.
		ServerError localResponseException = new ServerError();
		localResponseException.err_code = -1;
		localResponseException.err_detail = str;
		this.callback.onFail(localResponseException);

		String url2 = url + "---" + str;
		if (AppConfig.DEBUG && url2 != null) {
			Log.i("ResponseWrapper", url2.toString());
		}
	}
}
