/*
 * Download job for the update dialog's download button. A finished file goes straight to
 * DeviceInfo.installApk, and a failure shows an "update_failed" toast.
 */
package com.dorribex.impl;

import android.app.Activity;

import com.s1.lib.udid.DeviceInfo;

final class UpdateDownloadCallback extends UpdateCallback.UpdateDownloader {

    final UpdateDownloadAction parent;

    UpdateDownloadCallback(UpdateDownloadAction downloadAction, Activity activity, String url, boolean cancelable, boolean flag) {
        // The super call is qualified by the dialog's UpdateCallback because UpdateDownloader is
        // its inner class; the last argument is always true.
        downloadAction.parent.owner.super(activity, url, cancelable, true);
        parent = downloadAction;
    }

    @Override
    public final void onDownloaded(String path) {
        DeviceInfo.installApk(parent.parent.owner.host.getApplicationContext(), getFile());
    }

    @Override
    protected final void onDownloadError() {
        parent.parent.owner.host.makeToast(parent.parent.owner.host.getString("update_failed"));
    }
}
