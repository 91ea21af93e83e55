/*
 * Shows a dialog with the "install_tips_v2" message and a single install button wired to
 * InstallClickListener.
 */
package com.dorribex.impl;

import android.app.Activity;

import com.s1.lib.config.AppConfig;

final class InstallDialogRunnable implements Runnable {

    final UpdateCallback owner;
    final Activity activity;
    final String apkPath;

    InstallDialogRunnable(UpdateCallback updateCallback, Activity a, String s) {
        owner = updateCallback;
        activity = a;
        apkPath = s;
    }

    @Override
    public final void run() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        // The dialog cannot be cancelled and has no negative button, so the install button is the
        // only way to close it.
        builder.setCancelable(false);
        builder.setTitle(owner.host.getString("TIPS"));
        builder.setMessage(owner.host.getString("install_tips_v2"));
        builder.setPositiveButton(owner.host.getString("action_install"), new InstallClickListener(this));

        try {
            // Any exception from show is swallowed and printed only in debug builds, so the caller
            // gets no signal.
            builder.show();
        } catch (Exception e) {
            if (AppConfig.debug) {
                e.printStackTrace();
            }
        }
    }
}
