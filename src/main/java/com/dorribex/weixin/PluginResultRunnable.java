/*
 * Delivers a prepared PluginResult2 to its handler when run, so the delivery can be posted for
 * later execution; a null handler makes run do nothing.
 */
package com.dorribex.weixin;

import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

final class PluginResultRunnable implements Runnable {
	
	final WeixinPlugin plugin;
	final PluginResultHandler2 callback;
	final PluginResult2 result;

	PluginResultRunnable(WeixinPlugin plugin, PluginResultHandler2 callback, PluginResult2 result) {
		this.plugin = plugin;
		this.callback = callback;
		this.result = result;
	}

	@Override
	public final void run() {
		if (this.callback != null) {
			this.callback.onHandlePluginResult(result);
		}
	}

}
