/*
 * Forwards a share result to WeixinPlugin's static currentResultHandler when run; whichever
 * handler is set at that moment receives it, and nothing happens if none is set.
 */
package com.dorribex.weixin;

import android.util.Log;

import com.s1.lib.config.AppConfig;
import com.s1.lib.plugin.PluginResult2;

final class ShareResultRunnable implements Runnable {
	
	final PluginResult2 result;

	ShareResultRunnable(PluginResult2 result) {
		this.result = result;
	}

	@Override
	public final void run() {
		if (WeixinPlugin.currentResultHandler != null) {
			if (AppConfig.DEBUG) {
				Log.d("WeixinPlugin", "onShareResult ret:" + this.result.toString());
			}
			WeixinPlugin.currentResultHandler.onHandlePluginResult(this.result);
		}
	}

}
