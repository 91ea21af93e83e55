/*
 * Negative button handler of InstallPromptRunnable's dialog. It exits the app with -1 only for a
 * forced update; otherwise the click just closes the dialog.
 */
package com.dorribex.impl;

import android.content.DialogInterface;

import com.s1.lib.internal.AppContext;

final class InstallPromptCancelListener implements android.content.DialogInterface.OnClickListener {

    final InstallPromptRunnable parent;

    InstallPromptCancelListener(InstallPromptRunnable installPromptRunnable) {
        parent = installPromptRunnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        if (parent.info.is_force) {
            AppContext.getInstance().exit(-1L);
        }
    }
}
