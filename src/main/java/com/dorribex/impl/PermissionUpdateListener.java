/*
 * Settings dialog listener that resumes an update download through UpdateCallback.resumeDownload
 * once storage access is available. Declining the dialog (onCancel) resumes it without any check.
 */
package com.dorribex.impl;

import android.content.Context;
import android.os.Build;

import com.dorribex.impl.bean.UpdateInfo;
import com.s1.lib.callback.SettingDialogListener;
import com.s1.lib.udid.UdidUtil;

final class PermissionUpdateListener implements SettingDialogListener {

    final UpdateCallback owner;
    final Context context;
    final UpdateInfo info;

    PermissionUpdateListener(UpdateCallback updateCallback, Context c, UpdateInfo updateInfo) {
        owner = updateCallback;
        context = c;
        info = updateInfo;
    }

    @Override
    public final void onSetting() {
        // before Android 6 storage access is granted at install time
        boolean granted = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;

        // Below API 23 the flag is already true. From API 23, both read and write external storage
        // are needed; otherwise the permission is requested and resumeDownload is not called here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (UdidUtil.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") && UdidUtil.hasPermission(context, "android.permission.READ_EXTERNAL_STORAGE")) {
                granted = true;
            }
        }

        if (granted) {
            owner.resumeDownload(info);
        } else {
            UpdateCallback.requestStoragePermission(context);
        }
    }

    @Override
    public final void onCancel() {
        owner.resumeDownload(info);
    }
}
