package com.dorribex.impl;

import android.app.Activity;
import android.util.Log;

import com.s1.lib.config.AppConfig;

/**
 * Download job started from the check-update dialog's confirm button. On completion it installs
 * the APK if the info is marked is_install. On error it posts a -100 reply when the owning
 * UpdateCallback has a handler.
 */
final class DownloadCheckCallback extends UpdateCallback.UpdateDownloader {

    final DownloadConfirmListener parent;

    DownloadCheckCallback(DownloadConfirmListener listener, Activity activity, String url, boolean cancelable, boolean flag) {
        // UpdateDownloader is an inner class of UpdateCallback, so the super call is qualified by
        // that instance; the last argument is false whatever flag holds.
        listener.parent.updateCallback.super(activity, url, cancelable, false);
        parent = listener;
    }

    @Override
    public final void onDownloaded(String path) {
        if (parent.parent.info.is_install) {
            UpdateCallback.installApkFile(parent.parent.updateCallback, parent.parent.info, getFile().getPath());
        }
    }

    @Override
    protected final void onDownloadError() {
        if (AppConfig.debug) {
            Log.e("CheckCallbackImpl", "appUpdateV2 activity == null");
        }
        if (parent.parent.updateCallback.callback != null) {
            parent.parent.updateCallback.host.post(new DownloadErrorReplyTask(this));
        }
    }
}
