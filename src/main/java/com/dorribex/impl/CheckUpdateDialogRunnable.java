package com.dorribex.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.WindowManager;

import com.dorribex.impl.bean.UpdateInfo;

/**
 * The update dialog of the game's check: download (then the install dialog), or cancel unless the
 * update is forced.
 */
final class CheckUpdateDialogRunnable implements Runnable {

    final UpdateCallback updateCallback;
    final Activity activity;
    final UpdateInfo info;

    CheckUpdateDialogRunnable(UpdateCallback updateCallback, Activity activity, UpdateInfo info) {
        this.updateCallback = updateCallback;
        this.activity = activity;
        this.info = info;
    }

    @Override
    public final void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Not cancelable, so back and outside touches do nothing. A forced update has only the
        // download button, so the player must choose it.
        builder.setCancelable(false);
        builder.setTitle(updateCallback.host.getString("TIPS"));
        // A message that is null or only whitespace falls back to the "update_msg" text with the
        // version.
        if (info.msg != null && !info.msg.trim().equals("")) {
            builder.setMessage(info.msg);
        } else {
            builder.setMessage(UpdateCallback.buildUpdateMessage(updateCallback, info));
        }
        builder.setPositiveButton(updateCallback.host.getString("DOWNLOAD"), new DownloadConfirmListener(this));
        if (!info.is_force) {
            builder.setNegativeButton(updateCallback.host.getString("cancel"), null);
        }
        // The activity's window may be gone by the time this runs; the dialog is then not shown.
        try {
            builder.show();
        } catch (WindowManager.BadTokenException e) {
        }
    }
}
