/*
 * Turns the outcome of an earlier plugin step into a WeChat share. When that step reports OK, its
 * message goes to the plugin's share routine along with the stored share type, parameters and
 * caller callback. Any other status is reported to the caller as ERROR with the localized failure
 * text, and so is an exception from sharing.
 */
package com.dorribex.weixin;

import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

import java.util.Map;

final class ConfigShareHandler implements
		PluginResultHandler2 {
	final PluginResultHandler2 callback;
	final Map params;
	final WeixinPlugin plugin;
	final int shareType;

	ConfigShareHandler(WeixinPlugin plugin,int shareType,
			Map bundle, PluginResultHandler2 callback) {
		this.plugin = plugin;
		this.shareType = shareType;
		this.params = bundle;
		this.callback = callback;
	}

	@Override
	public final void onHandlePluginResult(
			PluginResult2 result) {
		if (result.getStatus() == PluginResult2.ResultStatus.OK) {
			try {
				// The earlier result's message becomes the second argument, and false is fixed as
				// the third.
				plugin.shareWeiXin(shareType, result.getMessage(), false,
						params, callback);
			} catch (Exception e) {
				e.printStackTrace();
				plugin.onCallBack(
						callback,
						new PluginResult2(PluginResult2.ResultStatus.ERROR,
								plugin.getString("weixin_share_status_failure")));
			}
		} else {
			plugin.onCallBack(
					callback,
					new PluginResult2(PluginResult2.ResultStatus.ERROR,
							plugin.getString("weixin_share_status_failure")));
		}
	}
}
