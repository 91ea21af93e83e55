/*
 * Posts a UTF-8 string body with content type text/xml over HttpURLConnection and reports the
 * outcome on the thread running the task. A 200 response with a positive Content-Length is read
 * fully and passed to onSuccess as a UTF-8 string. Any other status, a missing or zero length, or
 * an I/O error becomes a ServerError whose message describes the cause.
 */
package com.s1.lib.internal;

import android.util.Log;

import com.s1.lib.config.AppConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class HttpPostTask implements Runnable {
	final String url;
	final String body;
	final ResponseListener callback;

	HttpPostTask(String url, String body, ResponseListener callback) {
		this.url = url;
		this.body = body;
		this.callback = callback;
	}

	@Override
	public final void run() {
		String str;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(this.url).openConnection();
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-type", "text/xml");
			connection.setRequestProperty("Connection", "keep-alive");
			// Only the connect timeout is set; reads use the connection's default timeout.
			connection.setConnectTimeout(5000);
			connection.connect();

			OutputStream out = connection.getOutputStream();
			byte[] data = this.body.getBytes("UTF-8");
			out.write(data);
			out.flush();
			out.close();

			int status = connection.getResponseCode();
			if (200 == status) {
				// getContentLength returns -1 when the header is absent. That case, like a zero
				// length, falls to the error branch below.
				int remaining = connection.getContentLength();
				if (remaining > 0) {
					InputStream in = connection.getInputStream();

					// The buffer is sized from the header value, so the body is expected to be
					// exactly that many bytes.
					byte[] buffer = new byte[remaining];
					int offset = 0;
					int chunk = 1024;
					// Each read asks for at most 1024 bytes. For a 3000-byte body the requests are
					// 1024, 1024, then 952; remaining then reaches 0, chunk becomes 0 and the loop
					// ends.
					if (remaining < 1024) {
						chunk = remaining;
					}
					int read;
					// read the body in chunks of at most 1024 bytes until it is complete
					while (chunk > 0 && (read = in.read(buffer, offset, chunk)) != -1) {
						offset += read;
						remaining -= read;
						if (remaining < 1024) {
							chunk = remaining;
						}
					}
					str = new String(buffer, "UTF-8");
					this.callback.onSuccess(str);

					String successLog = url + "---" + str;
					if (AppConfig.DEBUG && successLog != null) {
						Log.i("ResponseWrapper", successLog);
					}
					return;
				} else {
					// For example, a 200 response without Content-Length yields the text "response
					// content length -1".
					str = "response content length " + remaining;
				}

			} else
				str = "http response code " + String.valueOf(status);
		}

		catch (MalformedURLException e) {
			// The exception's message becomes err_detail for the shared failure report below.
			str = e.getMessage();
		} catch (IOException e) {
			str = e.getMessage();
		}

		ServerError error = new ServerError();
		// Every failure path uses err_code -1 whatever the HTTP status; the status appears only
		// inside err_detail.
		error.err_code = -1;
		error.err_detail = str;
		this.callback.onFail(error);

		String failureLog = url + "---" + str;
		if (AppConfig.DEBUG && failureLog != null) {
			Log.i("ResponseWrapper", failureLog);
		}
	}
}
