/*
 * Receives the charge point config response and caches it in PrefsStore together with the time it
 * arrived, so DskyPlugin.getChargePointConfigInfos can reuse it for a day. It then passes the
 * result, or a JSON error, to an optional handler.
 */
package com.dorribex.impl;

import com.s1.lib.internal.ResponseListener;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;
import com.s1.lib.udid.PrefsStore;

import org.json.JSONObject;

final class ChargePointCallback implements ResponseListener {
	
	final PluginResultHandler2 callback;
	final DskyPlugin plugin;
	
	ChargePointCallback(DskyPlugin dskyPlugin, PluginResultHandler2 pluginResultHandler2) {
		this.plugin = dskyPlugin;
		this.callback = pluginResultHandler2;
	}
	
	@Override
	public void onSuccess(Object result) {
		// Both key strings must match DskyPlugin's CONFIG_DATA_KEY and CONFIG_DATA_REQ_TIME_KEY,
		// because the one-day freshness check reads them.
		PrefsStore.putString("skynet_imple_plugin_charge_piont_config_data", result.toString());
		PrefsStore.putLong("skynet_imple_plugin_charge_piont_config_data_req_time", System.currentTimeMillis());
		if (this.callback != null) {
			PluginResult2 pluginResult = new PluginResult2(PluginResult2.ResultStatus.OK, result.toString());
			this.callback.onHandlePluginResult(pluginResult);
		}
	}
	
	@Override
	public void onFail(ServerError serverError) {
		// JSONObject.quote escapes and quotes the error text, so the result is valid JSON of the
		// form {"error_msg":"..."}.
		String errorMsg = "{\"error_msg\":" + JSONObject.quote(serverError.toString()) + "}";
		if (this.callback != null) {
			PluginResult2 pluginResult = new PluginResult2(PluginResult2.ResultStatus.ERROR, errorMsg);
			this.callback.onHandlePluginResult(pluginResult);
		}
	}
	
}
