/*
 * Dialog button handler that either exits the app through AppContext with -1 or calls the
 * listener's onCancel, as chosen by the flag given at construction.
 */
package com.dorribex.impl;

import android.content.DialogInterface;

import com.s1.lib.internal.AppContext;
import com.s1.lib.callback.SettingDialogListener;

final class ExitOrCancelListener implements android.content.DialogInterface.OnClickListener {

    final boolean exit;
    final SettingDialogListener listener;

    ExitOrCancelListener(boolean flag, SettingDialogListener dialogListener) {
        exit = flag;
        listener = dialogListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        if (exit) {
            AppContext.getInstance().exit(-1L);
        } else {
            // The listener is read only on this branch, so an exit button may carry a null one.
            listener.onCancel();
        }
    }
}
