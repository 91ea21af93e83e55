/*
 * Builds and shows the non-cancelable update dialog. It has a download button wired to
 * UpdateDownloadAction and, depending on is_force, either an exit button or a plain cancel button.
 */
package com.dorribex.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.WindowManager;

import com.dorribex.impl.bean.UpdateInfo;
import com.s1.lib.udid.DeviceInfo;

final class UpdateDialogRunnable implements Runnable {

    final UpdateCallback owner;
    final Activity activity;
    final UpdateInfo info;

    UpdateDialogRunnable(UpdateCallback updateCallback, Activity a, UpdateInfo updateInfo) {
        owner = updateCallback;
        activity = a;
        info = updateInfo;
    }

    @Override
    public final void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setTitle(owner.host.getString("TIPS"));
        // Message precedence: a non-blank server msg wins. Otherwise buildUpdateMessage is used
        // when isNetworkAvailable is false or the network type is "wifi", and getNoNetworkMessage
        // is used for any other type.
        if (info.msg != null && !info.msg.trim().equals("")) {
            builder.setMessage(info.msg);
        } else if (!UpdateCallback.isNetworkAvailable(owner)) {
            builder.setMessage(UpdateCallback.buildUpdateMessage(owner, info));
        } else if ("wifi".equals(DeviceInfo.getNetworkType(owner.host.getApplicationContext()))) {
            builder.setMessage(UpdateCallback.buildUpdateMessage(owner, info));
        } else {
            builder.setMessage(UpdateCallback.getNoNetworkMessage(owner));
        }
        builder.setPositiveButton(owner.host.getString("DOWNLOAD"), new UpdateDownloadAction(this));

        if (info.is_force) {
            builder.setNegativeButton(owner.host.getString("EXIT"), new UpdateExitListener(this));
        } else {
            // A null listener means the cancel button only dismisses the dialog.
            builder.setNegativeButton(owner.host.getString("cancel"), null);
        }

        try {
            builder.show();
        } catch (WindowManager.BadTokenException e) {
        }

    }
}
