package com.ixlavik.android.mm;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.utils.LogUtil;
import com.yj.YJPay;

/**
 * The end of an MM payment made through the YJ SDK: paid (with the sync parameter as "cpparam"),
 * cancelled or failed.
 */
final class YJPayCallback implements YJPay.PayCallback {
	final SmsMmPlugin plugin;
	final Activity activity;
	final String syncParam;
	final PluginResultHandler handler;

	YJPayCallback(SmsMmPlugin plugin, Activity activity, String syncParam, PluginResultHandler handler) {
		this.plugin = plugin;
		this.activity = activity;
		this.syncParam = syncParam;
		this.handler = handler;
	}

	@Override
	public final void onPayResult(int result, String syncParam, String message) {
		LogUtil.i("SmsMmPlugin", "YJPay result=" + result + " " + message);
		if (result == YJPay.RESULT_SUCCESS) {
			JsonObject data = new JsonObject();
			// The constructor's syncParam goes out as "cpparam".
			data.addProperty("cpparam", this.syncParam);
			handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, data));
		} else if (result == YJPay.RESULT_CANCELED) {
			handler.onHandlePluginResult(new PluginResult(PluginResult.Status.CANCEL, message));
		} else {
			handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, message));
		}
	}
}
