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
        boolean permission_request_check_flag = Build.VERSION.SDK_INT < 23;

        if (Build.VERSION.SDK_INT >= 23) {
            if (UdidUtil.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") && UdidUtil.hasPermission(context, "android.permission.READ_EXTERNAL_STORAGE")) {
                permission_request_check_flag = true;
            }
        }

        if (permission_request_check_flag) {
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
