/*
 * Positive button handler of InstallPromptRunnable's dialog. It passes the APK at the prompt's
 * path and the host's application context to DeviceInfo.installApk.
 */
package com.dorribex.impl;

import android.content.DialogInterface;

import com.s1.lib.udid.DeviceInfo;

import java.io.File;

final class InstallPromptClickListener implements android.content.DialogInterface.OnClickListener {

    final InstallPromptRunnable parent;

    InstallPromptClickListener(InstallPromptRunnable installPromptRunnable) {
        parent = installPromptRunnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DeviceInfo.installApk(parent.owner.host.getApplicationContext(), new File(parent.apkPath));
    }
}
