/*
 * Download click action of the update dialog. It calls onDownloadClicked, then starts an
 * UpdateDownloadCallback for info.url on the current activity, cancelable unless the update is
 * forced.
 */
package com.dorribex.impl;

import android.app.Activity;

import com.s1.lib.internal.AppContext;

final class UpdateDownloadAction extends ClickAction {

    final UpdateDialogRunnable parent;

    UpdateDownloadAction(UpdateDialogRunnable dialogRunnable) {
        parent = dialogRunnable;
    }

    @Override
    public final void perform() {
        UpdateCallback.onDownloadClicked(parent.owner);
        Activity activity = AppContext.getInstance().getCurrentActivity();
        if (activity != null) {
            new UpdateDownloadCallback(this, activity, parent.info.url, !parent.info.is_force, true).start();
        }
    }
}
