/*
 * Adapts a server ResponseListener to a PluginResultHandler2: success becomes an OK result
 * carrying the response text, and failure becomes an ERROR result carrying the ServerError. A null
 * handler makes both calls do nothing.
 */
package com.dorribex.weixin;

import com.s1.lib.internal.ResponseListener;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultStatus;
import com.s1.lib.plugin.PluginResultHandler2;

final class PluginResultCallback implements ResponseListener {
	
	final WeixinPlugin plugin;
	final PluginResultHandler2 callback;

	PluginResultCallback(WeixinPlugin plugin, PluginResultHandler2 callback) {
		this.plugin = plugin;
		this.callback = callback;
	}

	@Override
	public final void onSuccess(Object response) {
		// response.toString() is evaluated only when a handler is present.
		if (this.callback != null)
			this.callback.onHandlePluginResult(new PluginResult2(ResultStatus.OK, response.toString()));
	}

	@Override
	public final void onFail(ServerError error) {
		if (this.callback != null)
			this.callback.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR, error));
	}

}
