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
			String message = "onShareResult ret:" + this.result.toString();
			if (AppConfig.DEBUG) {
				Log.d("WeixinPlugin", message.toString());
			}
			WeixinPlugin.currentResultHandler.onHandlePluginResult(this.result);
		}
	}

}
