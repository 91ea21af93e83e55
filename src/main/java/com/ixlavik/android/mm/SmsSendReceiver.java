package com.ixlavik.android.mm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixlavik.lib.utils.LogUtil;

/**
 * Hears the MM SDK's report on its billing SMS ("aspire.iap.SMS_SEND_ACTIOIN"): the send status
 * (Activity.RESULT_OK when sent) for the plugin's timeout check.
 */
final class SmsSendReceiver extends BroadcastReceiver {
	final SmsMmPlugin plugin;

	SmsSendReceiver(SmsMmPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// The result code the SMS send set on this broadcast is kept for the timeout check.
		plugin.smsSendStatus = getResultCode();
		LogUtil.i("SmsMmPlugin", "mm sms sent, code=" + plugin.smsSendStatus);
		// Any code other than RESULT_OK counts as a failure; this receiver sets the flags but does
		// not clear them.
		if (plugin.smsSendStatus == Activity.RESULT_OK) {
			plugin.smsSendSucceeded = true;
		} else {
			plugin.smsSendFailed = true;
		}
	}
}
