/*
 * Listens for the broadcast raised when a billing SMS has been sent. It stores the broadcast's
 * result code on the plugin and reports a sent or failed statistics event.
 */
package com.ixlavik.android.cu;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixlavik.lib.statistics.Count;
import com.ixlavik.lib.utils.LogUtil;

final class SmsSentReceiver extends BroadcastReceiver {
    final UnicomPlugin plugin;
    SmsSentReceiver(UnicomPlugin plugin) {
        this.plugin = plugin;
    }
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Overwriting the 888 starting value keeps unregisterSmsReceiver from reporting a send
        // timeout.
        plugin.smsCode = getResultCode();
        LogUtil.i("UnicomPlugin", "get the broadcast, code=" + plugin.smsCode);
        if (Activity.RESULT_OK == plugin.smsCode) {
            Count.onActionReportEventOne(plugin.productId, Count.CU_PAY_SEND_MESSAGE_SUCCESS, plugin.methodId);
        } else {
            Count.onActionReportEventOne(plugin.productId, Count.CU_PAY_SEND_MESSAGE_FAIL, plugin.methodId);
        }
    }
}
