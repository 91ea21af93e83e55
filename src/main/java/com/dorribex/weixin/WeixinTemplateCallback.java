/*
 * Turns a server-supplied share template into a WeChat message. The reply's title, text and link
 * are read and the listener is told OK. A bundle is then sent through the plugin with no callback,
 * followed by inviteRewardGot. The bundle holds message type 3, share type 1 or 2, the link and an
 * optional compressed icon.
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
import com.s1.lib.plugin.PluginResultHandler2;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

final class WeixinTemplateCallback implements ResponseListener {
	final PluginResultHandler2 listener;
	final WeixinPlugin plugin;
	final int shareType;

	WeixinTemplateCallback(WeixinPlugin plugin,
			PluginResultHandler2 listener,int sharetype) {
		this.plugin = plugin;
		this.listener = listener;
		this.shareType = sharetype;
	}

	@Override
	public final void onSuccess(Object obj) {
		if (AppConfig.DEBUG) {
			Log.d("WeixinPlugin", "最终获取微信模板：" + obj);
		}
		String json = obj.toString();
		JsonParser jsonParser = new JsonParser();
		// A reply missing any of the three keys makes get return null, so getAsString throws
		// before the listener hears anything and nothing is sent.
		JsonObject jsonObject = (JsonObject) jsonParser.parse(new StringReader(
				json));
		String title = jsonObject
				.get("weixin_title").getAsString();
		String desc = jsonObject.get("weixin_msg").getAsString();
		String url = jsonObject.get("weixin_msg_url").getAsString();
		// OK is reported as soon as the template is parsed, before sending, so it does not tell
		// whether the send works.
		listener.onHandlePluginResult(new PluginResult2(
				PluginResult2.ResultStatus.OK));
		HashMap bundle = new HashMap();
		bundle.put("title", title);
		bundle.put("desc", desc);
		bundle.put("msg_type", 3);
		// Any share type other than 1 is sent as 2; e.g. 0 and 3 both become 2.
		if (shareType == 1) {
			bundle.put("share_type", 1);
		} else {
			bundle.put("share_type", 2);
		}
		bundle.put("web_url", url);
		// 获取图标
		String iconFileName = "dgc_weixin_share_icon.png";
		Drawable icon = WeixinPlugin.resourceManager.getDrawable(iconFileName);
		// Without the icon the message is still sent, only lacking imageBYTE.
		if (icon != null) {
			byte[] byteIcon = ImageUtils.drawableToBytes(icon);
			byteIcon = ImageUtils.compressBytes(byteIcon, true);
			bundle.put("imageBYTE", byteIcon);
		} else {
			if (AppConfig.DEBUG) {
				Log.e("WeixinPlugin", "weixin plugin " + iconFileName + " is empty!");
			}
		}
		// With a null callback no one here learns the outcome of the send.
		plugin.sendWeixinMessage(bundle, null);
		plugin.inviteRewardGot();
	}

	/**
	 * The template state is set to 5 and the listener gets ERROR.
	 */
	@Override
	public final void onFail(ServerError e) {
		// 获取模板失败
		LocalTemplateManager.getInstance(plugin.context)
				.updateState(5);
		listener.onHandlePluginResult(new PluginResult2(
				PluginResult2.ResultStatus.ERROR));
	}
}
