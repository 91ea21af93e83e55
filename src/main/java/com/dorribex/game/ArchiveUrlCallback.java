/*
 * Handles the server reply to an archive-URL request. The reply is parsed, a download URL is
 * extracted through the plugin, and a valid URL starts a download whose result
 * ArchiveDownloadCallback delivers to the task's handler. A missing or invalid URL gives OK with
 * an empty byte array, and a failed request gives ERROR carrying the ServerError.
 */
package com.dorribex.game;

import android.webkit.URLUtil;

import com.s1.lib.config.AppConfig;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.ResponseListener;
import com.s1.lib.internal.ApiHelper;
import com.s1.lib.plugin.PluginResult2;

final class ArchiveUrlCallback implements ResponseListener {

    final FetchArchiveUrlTask task;

    ArchiveUrlCallback(FetchArchiveUrlTask task) {
        this.task = task;
    }

	@Override
	public final void onSuccess(Object result) {
		Object parsed = ApiHelper.parseResponse(200, result.toString(), null);

		String url = null;

        // An exception from the cast or from getUrlFromJson leaves url null, which leads into the
        // empty-archive branch instead of propagating.
        try {
            // extract the download url
        	url = this.task.plugin.getUrlFromJson((String) parsed);
        } catch(Exception e) {
            if(AppConfig.DEBUG) {
                e.printStackTrace();
            }
        }

        if (url != null && URLUtil.isValidUrl(url)) {
            this.task.plugin.downloadFile(url);

            // 需要自己下载
            this.task.plugin.downloadFile(url, new ArchiveDownloadCallback(this));
        } else {
            // simply return nothing

            if (task.callback != null) {
                // Callers get OK with a zero-length array whenever no usable URL was found,
                // including when the reply could not be read as a string.
                this.task.callback.onHandlePluginResult(new PluginResult2(PluginResult2.ResultStatus.OK, new byte[0]));
            }
        }
	}

	@Override
	public final void onFail(ServerError ex) {
        if (task.callback != null) {
            this.task.callback.onHandlePluginResult(new PluginResult2(PluginResult2.ResultStatus.ERROR, ex));
        }
	}

} // end class
