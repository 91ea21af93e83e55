package com.dorribex.impl;

import android.content.Context;

import com.dsstate.util.PermissionUtils;
import com.dorribex.impl.bean.UpdateInfo;
import com.s1.lib.permission.PermissionDialogListener;

final class PermissionUpdateListener implements PermissionDialogListener {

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
        boolean permission_request_check_flag = false;

        if (PermissionUtils.isPermissionCheckAvailable()) {
            if (PermissionUtils.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") && PermissionUtils.hasPermission(context, "android.permission.READ_EXTERNAL_STORAGE")) {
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
