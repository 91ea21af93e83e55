/*
 * Handles the outcome reported by the older multimode SMS billing SDK. It closes that SDK's
 * progress dialog, records a statistics event and shows a toast for the outcome, and sets the
 * plugin's cancel or fail flag. It then passes a PluginResult to the handler and releases the
 * SMS-sent receiver.
 */
package com.ixlavik.android.cu;

import com.google.gson.JsonObject;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.statistics.Count;
import com.multimode_billing_sms.ui.MultiModePay;

final class SmsCallback implements MultiModePay.SMSCallBack {
    final UnicomPlugin plugin;
    final PluginResultHandler handler;
    SmsCallback(UnicomPlugin plugin, PluginResultHandler handler) {
        this.plugin = plugin;
        this.handler = handler;
    }

    @Override
    public final void ButtonCLick(int which) {
    }

    @Override
    public final void SmsResult(int resultCode, String desc) {
        MultiModePay.getInstance().DismissProgressDialog();
        PluginResult pluginResult = null;
        PluginResult.Status status = null;
        // Codes 1 and 3 both count as success and 4 as cancel; any other code, such as 2, is a
        // failure.
        if (1 == resultCode || 3 == resultCode) {
            Count.onActionReportEventOne(plugin.productId, Count.CU_PAY_SUCCESS, plugin.methodId);
            plugin.makeToast(plugin.resources.getString("tips_purchase_ok"));
            status = PluginResult.Status.OK;
        } else if (4 == resultCode) {
            plugin.payCancelled = true;
            Count.onActionReportEventOne(plugin.productId, Count.CU_PAY_CANCEL, plugin.methodId);
            plugin.makeToast(plugin.resources.getString("tips_purchase_canceled"));
            status = PluginResult.Status.CANCEL;
        } else {
            plugin.payFailed = true;
            Count.onActionReportEventOne(plugin.productId, Count.CU_PAY_FAIL, plugin.methodId);
            plugin.makeToast(plugin.resources.getString("tips_purchase_failed"));
            status = PluginResult.Status.ERROR;
        }
        if (status == PluginResult.Status.OK) {
            JsonObject data = new JsonObject();
            // smsCode holds whatever SmsSentReceiver stored, or 888 if no sent broadcast arrived
            // before this result.
            data.addProperty("sms_statue", plugin.smsCode);
            pluginResult = new PluginResult(status, data);
        } else {
            pluginResult = new PluginResult(status);
        }
        if (handler != null) {
            handler.onHandlePluginResult(pluginResult);
        }
        plugin.unregisterSmsReceiver();
    }
}
