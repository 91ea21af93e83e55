/*
 * Install button handler for InstallDialogRunnable's dialog. It passes the APK at the dialog's
 * path and the host's application context to DeviceInfo.installApk.
 */
package com.dorribex.impl;

import android.content.DialogInterface;

import com.s1.lib.udid.DeviceInfo;

import java.io.File;

final class InstallClickListener implements android.content.DialogInterface.OnClickListener {

    final InstallDialogRunnable parent;

    InstallClickListener(InstallDialogRunnable installDialogRunnable) {
        parent = installDialogRunnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        DeviceInfo.installApk(parent.owner.host.getApplicationContext(), new File(parent.apkPath));
    }
}
