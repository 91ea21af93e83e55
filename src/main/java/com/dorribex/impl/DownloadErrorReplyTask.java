/*
 * Posted by DownloadCheckCallback.onDownloadError, it sends an ERROR result with errorMessage code
 * -100 to the UpdateCallback's handler, reached through three parent links.
 */
package com.dorribex.impl;

import com.s1.lib.plugin.PluginResult2;

final class DownloadErrorReplyTask implements Runnable {

    final DownloadCheckCallback parent;

    DownloadErrorReplyTask(DownloadCheckCallback downloadCheckCallback) {
        parent = downloadCheckCallback;
    }

    @Override
    public final void run() {
        PluginResult2 result = new PluginResult2(PluginResult2.ResultStatus.ERROR, PluginUpdateChecker.errorMessage(parent.parent.parent.updateCallback.host, -100));
        parent.parent.parent.updateCallback.callback.onHandlePluginResult(result);
    }
}
