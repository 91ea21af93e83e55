package com.ixlavik.android.wechat;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * The button of the dialog shown when the player comes back from WeChat without its answer: asks
 * the server whether the order was paid.
 */
final class ResultDialogListener implements DialogInterface.OnClickListener {
    final WechatPayPlugin plugin;
    final Activity activity;

    ResultDialogListener(WechatPayPlugin plugin, Activity activity) {
        this.plugin = plugin;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Every button asks the server; which button was pressed is not looked at.
        plugin.checkOrderStatus(activity);
    }
}
