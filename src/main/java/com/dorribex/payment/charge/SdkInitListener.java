/*
 * Relays the SDK's initialization-complete callback to the handler passed to initDskyPay, as an OK
 * result.
 */
package com.dorribex.payment.charge;

import android.util.Log;

import com.ixlavik.android.Ixlavik;
import com.s1.lib.config.AppConfig;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultStatus;
import com.s1.lib.plugin.PluginResultHandler2;

final class SdkInitListener extends Ixlavik.IxlavikInterface {

	final PluginResultHandler2 handler;
	final ChargePlugin plugin;
	SdkInitListener(ChargePlugin plugin,PluginResultHandler2 handler) {
		super();
		this.plugin = plugin;
		this.handler = handler;
	}

	/**
	 * A null handler is allowed; completion is then only logged, and only when AppConfig.DEBUG is
	 * set.
	 */
	@Override
	public final void onSdkInitializeCompleted() {
		if (AppConfig.DEBUG) {
			Log.d(plugin.logTag, "onSdkInitializeCompleted");
		}
		if (handler != null) {
			handler.onHandlePluginResult(new PluginResult2(ResultStatus.OK));
		}
	}

}
