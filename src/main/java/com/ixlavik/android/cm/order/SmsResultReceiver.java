package com.ixlavik.android.cm.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.ixlavik.lib.config.DebugConfig;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.utils.LogUtil;

/**
 * Handles broadcasts that report whether the billing SMS was sent.
 */
final class SmsResultReceiver extends BroadcastReceiver {
	final CMOrderPlugin plugin;

	SmsResultReceiver(CMOrderPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// The result code comes from the sender of this broadcast and must be read before PayState
		// is changed below.
		this.plugin.PayState = getResultCode();
		LogUtil.d("CMOrderPlugin", "onReceive = " + this.plugin.PayState);
		// Built from the raw code, so sms_statue keeps -1 even after PayState becomes 888.
		JsonObject result = new JsonObject();
		result.addProperty("sms_statue", Integer.valueOf(this.plugin.PayState));
		result.addProperty("cpparam", this.plugin.cpParam);
		// Any other action leaves PayState at the received code and notifies nothing.
		if (intent.getAction().equals("com.ixlavik.android.cm.order.cm.sms.send.action")) {
			if (DebugConfig.DEBUG) {
				LogUtil.d("CMOrderPlugin", "移动短信订阅：" + this.plugin.PayState);
			}
			// -1 is Activity.RESULT_OK: the SMS was sent
			if (this.plugin.PayState == -1) {
				LogUtil.i("CMOrderPlugin", "send sms success");
				// No success is reported for this action; only the _y action calls
				// notifyPaySuccess.
				this.plugin.PayState = 888;
			} else {
				LogUtil.i("CMOrderPlugin", "send sms fail");
				this.plugin.notifyPayFailed(result, PluginResult.Status.ERROR);
			}
		} else if (intent.getAction().equals("com.ixlavik.android.cm.order.sms.send.action_with_y")) {
			LogUtil.d("CMOrderPlugin", "移动短信订阅_y：" + this.plugin.PayState);
			if (this.plugin.PayState == -1) {
				LogUtil.d("CMOrderPlugin", "移动短信订阅_y：" + this.plugin.PayState);
				this.plugin.notifyPaySuccess(result);
			} else {
				LogUtil.i("CMOrderPlugin", "send smsY fail");
				this.plugin.notifyPayFailed(result, PluginResult.Status.ERROR);
			}
		}
	}
}
