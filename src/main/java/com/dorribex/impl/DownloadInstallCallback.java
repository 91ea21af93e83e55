/*
 * Download job that first lets the base class finish its own onDownloaded work. It then hands the
 * file to UpdateCallback.launchInstall when the info is marked is_install.
 */
package com.dorribex.impl;

import android.app.Activity;

import com.dorribex.impl.bean.UpdateInfo;

final class DownloadInstallCallback extends UpdateCallback.UpdateDownloader {

    final UpdateCallback owner;
    final UpdateInfo info;

    DownloadInstallCallback(UpdateCallback updateCallback, Activity activity, String url, boolean cancelable, boolean flag, UpdateInfo updateInfo) {
        // The super call is qualified because UpdateDownloader is inner to UpdateCallback; the
        // last argument is always true.
        updateCallback.super(activity, url, cancelable, true);
        owner = updateCallback;
        info = updateInfo;
    }

    @Override
    public final void onDownloaded(String path) {
        super.onDownloaded(path);
        if (info.is_install) {
            UpdateCallback.launchInstall(owner, info, getFile().getPath());
        }
    }
}
