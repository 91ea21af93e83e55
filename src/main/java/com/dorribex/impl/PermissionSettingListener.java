/*
 * Dialog button handler that requests storage permission and then calls the listener's onSetting.
 * That call checks the permission state as it stands right after the request is made.
 */
package com.dorribex.impl;

import android.content.Context;
import android.content.DialogInterface;

import com.s1.lib.callback.SettingDialogListener;

final class PermissionSettingListener implements android.content.DialogInterface.OnClickListener {

    final Context context;
    final SettingDialogListener listener;

    PermissionSettingListener(Context c, SettingDialogListener dialogListener) {
        context = c;
        listener = dialogListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        UpdateCallback.requestStoragePermission(context);
        listener.onSetting();
    }
}
