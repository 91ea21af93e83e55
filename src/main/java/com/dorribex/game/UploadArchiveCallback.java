/*
 * Reports the outcome of an archive upload to the handler of the UploadArchiveTask that started
 * it. Success gives OK with an empty string, and failure gives ERROR with the ServerError's text;
 * the server's result object is not passed on.
 */
package com.dorribex.game;

import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.ResponseListener;
import com.s1.lib.plugin.PluginResult2;

final class UploadArchiveCallback implements ResponseListener {

    final UploadArchiveTask task;

    UploadArchiveCallback(UploadArchiveTask task) {
        this.task = task;
    }

    @Override
    public final void onSuccess(Object result) {
        if (this.task.callback != null) {
            this.task.callback.onHandlePluginResult(new PluginResult2(PluginResult2.ResultStatus.OK, ""));
        }
    }

    @Override
    public final void onFail(ServerError ex) {
        if (this.task.callback != null) {
            this.task.callback.onHandlePluginResult(new PluginResult2(PluginResult2.ResultStatus.ERROR, ex.toString()));
        }
    }
} // end class
