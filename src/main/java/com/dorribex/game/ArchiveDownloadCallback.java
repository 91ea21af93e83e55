/*
 * Forwards the result of an archive download to the plugin result handler of the fetch task that
 * started it, which it reaches through urlTask.task.
 */
package com.dorribex.game;

import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.ResponseListener;
import com.s1.lib.plugin.PluginResult2;

final class ArchiveDownloadCallback implements ResponseListener {

	final ArchiveUrlCallback urlTask;

	ArchiveDownloadCallback(ArchiveUrlCallback urlTask) {
		this.urlTask = urlTask;
	}

	@Override
	public final void onSuccess(Object result) {
		// A null result is dropped, so on that success the handler hears nothing at all.
		if (this.urlTask.task.callback != null && result != null) {
			this.urlTask.task.callback.onHandlePluginResult(new PluginResult2(PluginResult2.ResultStatus.OK, result));
		}
	}

	@Override
	public final void onFail(ServerError ex) {
		// A failure reports ERROR with the Boolean false as payload, and the ServerError itself is
		// not passed on.
		if (this.urlTask.task.callback != null) {
            this.urlTask.task.callback.onHandlePluginResult(new PluginResult2(PluginResult2.ResultStatus.ERROR, false));
        }
	}
} // end class
