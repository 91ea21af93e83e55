package com.dorribex.impl;

import android.content.DialogInterface;

import com.s1.lib.internal.AppContext;
import com.s1.lib.permission.PermissionDialogListener;

final class ExitOrCancelListener implements android.content.DialogInterface.OnClickListener {

    final boolean exit;
    final PermissionDialogListener listener;

    ExitOrCancelListener(boolean flag, PermissionDialogListener dialogListener) {
        exit = flag;
        listener = dialogListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        if (exit) {
            AppContext.getInstance().exit(-1L);
        } else {
            listener.onCancel();
        }
    }
}
