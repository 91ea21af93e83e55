package com.dorribex.impl;

import android.content.Context;

import com.dsstate.util.PermissionUtils;
import com.dorribex.impl.bean.UpdateInfo;
import com.s1.lib.permission.PermissionDialogListener;

final class PermissionDownloadListener implements PermissionDialogListener {

    final PluginUpdateChecker owner;
    final Context context;
    final UpdateCallback dialogHelper;
    final UpdateInfo info;

    PermissionDownloadListener(PluginUpdateChecker checker, Context c, UpdateCallback helper, UpdateInfo updateInfo) {
        owner = checker;
        context = c;
        dialogHelper = helper;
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
            dialogHelper.startDownload(info);
        } else {
            UpdateCallback.requestStoragePermission(context);
        }
    }

    @Override
    public final void onCancel() {
        dialogHelper.startDownload(info);
    }
}
