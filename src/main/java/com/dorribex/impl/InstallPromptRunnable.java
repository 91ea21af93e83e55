/*
 * Shows a non-cancelable install prompt with the "install_tips" message. The positive button
 * installs the APK through InstallPromptClickListener. The negative button goes to
 * InstallPromptCancelListener, which exits the app only on a forced update.
 */
package com.dorribex.impl;

import android.app.Activity;

import com.dorribex.impl.bean.UpdateInfo;
import com.s1.lib.config.AppConfig;

final class InstallPromptRunnable implements Runnable {

    final UpdateCallback owner;
    final Activity activity;
    final String apkPath;
    final UpdateInfo info;

    InstallPromptRunnable(UpdateCallback updateCallback, Activity a, String s, UpdateInfo updateInfo) {
        owner = updateCallback;
        activity = a;
        apkPath = s;
        info = updateInfo;
    }

    @Override
    public final void run() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setTitle(owner.host.getString("TIPS"));
        builder.setMessage(owner.host.getString("install_tips"));
        builder.setPositiveButton(owner.host.getString("action_install"), new InstallPromptClickListener(this));

        // The label follows is_force so it matches what the cancel listener does: "EXIT" when
        // forced, "cancel" otherwise.
        String buttonName = info.is_force ? owner.host.getString("EXIT") : owner.host.getString("cancel");
        builder.setNegativeButton(buttonName, new InstallPromptCancelListener(this));

        try {
            // Exceptions from show are swallowed and printed only in debug builds.
            builder.show();
        } catch (Exception e) {
            if (AppConfig.debug) {
                e.printStackTrace();
            }
        }
    }
}
