/*
 * Dialog button handler that calls UdidUtil.openAppSettings with the stored context and then
 * notifies the listener through onSetting.
 */
package com.s1.lib.udid;

import android.content.Context;
import android.content.DialogInterface;

import com.s1.lib.callback.SettingDialogListener;

final class SettingClickListener implements DialogInterface.OnClickListener
{
    final Context context;
    final SettingDialogListener listener;
    
    SettingClickListener(final Context context, final SettingDialogListener listener) {
        this.context = context;
        this.listener = listener;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        // The settings call runs first, so onSetting fires only after it returns without throwing.
        UdidUtil.openAppSettings(this.context);
        this.listener.onSetting();
    }
}
