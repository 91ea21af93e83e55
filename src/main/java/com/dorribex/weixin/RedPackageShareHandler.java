/*
 * Receives the result of a server template fetch and, on OK, shares the result's message text
 * through WeixinPlugin.shareWeiXin with the stored share type. A non-OK result, and any exception
 * thrown while sharing, are reported to the caller's handler as ERROR with the localised
 * share-failure text.
 */
package com.dorribex.weixin;

import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultStatus;
import com.s1.lib.plugin.PluginResultHandler2;

/**
	 * 服务器模板获取结果处理
	 *
	 */
	final class RedPackageShareHandler implements PluginResultHandler2 {

		final WeixinPlugin plugin;
		final int shareType;
		final PluginResultHandler2 callback;

		RedPackageShareHandler(WeixinPlugin plugin, int shareType, PluginResultHandler2 callback) {
			this.plugin = plugin;
			this.shareType = shareType;
			this.callback = callback;
		}

		@Override
		public final void onHandlePluginResult(PluginResult2 result) {
			if (result.getStatus() == ResultStatus.OK) {
				try {
					this.plugin.shareWeiXin(shareType, result.getMessage(), true, null, this.callback);
				} catch (Exception e) {
					e.printStackTrace();
					this.plugin.onCallBack(this.callback,
							new PluginResult2(ResultStatus.ERROR, this.plugin
									.getString("weixin_share_status_failure")));
				}
			} else {
				this.plugin.onCallBack(this.callback,
						new PluginResult2(ResultStatus.ERROR, this.plugin
								.getString("weixin_share_status_failure")));
			}
		}

	}
