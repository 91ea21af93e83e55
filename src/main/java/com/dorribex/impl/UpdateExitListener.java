/*
 * Exit button handler for a forced update dialog: any click ends the app through
 * AppContext.exit(-1L).
 */
package com.dorribex.impl;

import android.content.DialogInterface;

import com.s1.lib.internal.AppContext;

final class UpdateExitListener implements android.content.DialogInterface.OnClickListener {

    final UpdateDialogRunnable parent;

    UpdateExitListener(UpdateDialogRunnable dialogRunnable) {
        parent = dialogRunnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        AppContext.getInstance().exit(-1L);
    }
}
