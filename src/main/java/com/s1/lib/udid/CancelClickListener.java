/*
 * Dialog button handler that calls onCancel on the stored SettingDialogListener for any click,
 * whatever dialog or button fired it.
 */
package com.s1.lib.udid;

import android.content.DialogInterface;

import com.s1.lib.callback.SettingDialogListener;

final class CancelClickListener implements DialogInterface.OnClickListener
{
    final SettingDialogListener listener;
    
    CancelClickListener(final SettingDialogListener listener) {
        this.listener = listener;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        this.listener.onCancel();
    }
}
