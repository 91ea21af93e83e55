/*
 * Turns a fetched share template into a WeChat web-page message and sends it. The reply's
 * weixin_title, weixin_msg and weixin_msg_url become title, desc and web_url, with msg_type 3 and
 * share_type 1 or 2. When the request fails, the local template for type 6 is run through the same
 * success path.
 */
package com.dorribex.weixin;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.s1.lib.config.AppConfig;
import com.s1.lib.internal.ResponseListener;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultStatus;
import com.s1.lib.plugin.PluginResultHandler2;

import java.io.StringReader;
import java.util.HashMap;

final class ShareTemplateCallback implements ResponseListener {

		final WeixinPlugin plugin;
		final PluginResultHandler2 callback;
		final int shareType;

		ShareTemplateCallback(WeixinPlugin plugin, PluginResultHandler2 callback, int shareType) {
			this.plugin = plugin;
			this.callback = callback;
			this.shareType = shareType;
		}

		@Override
		public final void onSuccess(Object response) {
			if (AppConfig.DEBUG) {
				Log.d("WeixinPlugin", "最终获取微信模板：" + response);
			}
			JsonParser reader = new JsonParser();
			String result = response.toString();
			// The reply must be a JSON object holding all three keys; json.get returns null for a
			// missing key, and getAsString then throws.
			JsonObject json = (JsonObject) reader.parse(new StringReader(result));

			String title = json.get("weixin_title").getAsString();
			String decs = json.get("weixin_msg").getAsString();
			String url = json.get("weixin_msg_url").getAsString();
			// The caller's handler is told OK before the message is built or sent, and
			// sendWeixinMessage later gets a null handler, so the caller never hears the send
			// outcome; callback must be non-null.
			this.callback.onHandlePluginResult(new PluginResult2(ResultStatus.OK));
			HashMap<String, Object> msgData = new HashMap<String, Object>();
			msgData.put("title", title);
			msgData.put("desc", decs);
			msgData.put("msg_type", 3);
			// shareType 1 maps to share_type 1; every other value, e.g. 5, maps to 2.
			if (shareType == 1) {
				msgData.put("share_type", 1);
			} else {
				msgData.put("share_type", 2);
			}
			msgData.put("web_url", url);
			// 从微信插件内获取图片
			Drawable image = WeixinPlugin.resourceManager.getDrawable("dgc_weixin_share_icon.png");
			// The icon is optional: without it the message goes out with no imageBYTE entry.
			if (image != null) {
				msgData.put("imageBYTE", ImageUtils.bitmapToBytes(ImageUtils.drawableToBitmap(image), true));
			} else {
				if (AppConfig.DEBUG) {
					Log.e("WeixinPlugin", "weixin plugin " + "dgc_weixin_share_icon.png" + " is empty!");
				}
			}
			this.plugin.sendWeixinMessage(msgData, null);
			this.plugin.inviteRewardGot();
		}

		@Override
		public final void onFail(ServerError error) {
			onSuccess(LocalTemplateManager.getInstance(this.plugin.context).getLocalTemplate(6));
		}
	}
