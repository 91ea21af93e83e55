/*
 * Click handler for the download button of the check-update dialog. It first calls
 * UpdateCallback.onDownloadClicked, then starts a DownloadCheckCallback for the info URL on the
 * current activity.
 */
package com.dorribex.impl;

import android.app.Activity;
import android.content.DialogInterface;

import com.s1.lib.internal.AppContext;

final class DownloadConfirmListener implements android.content.DialogInterface.OnClickListener {

    final CheckUpdateDialogRunnable parent;

    DownloadConfirmListener(CheckUpdateDialogRunnable dialogRunnable) {
        parent = dialogRunnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        UpdateCallback.onDownloadClicked(parent.updateCallback);
        Activity activity = AppContext.getInstance().getCurrentActivity();
        if (activity != null) {
            // A forced update gives a non-cancelable download; with no current activity, nothing
            // is started.
            new DownloadCheckCallback(this, activity, parent.info.url, !parent.info.is_force, false).start();
        }
    }
}
