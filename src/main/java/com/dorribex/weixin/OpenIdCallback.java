/*
 * Handles the outcome of a WeChat login that comes before a share. On success it reads the open id
 * from the JSON reply and appends it to the stored share URL. It writes the link into the params
 * map it was given as web_url, then asks the plugin to send the message, reporting to the caller's
 * callback. Login failure and parse errors reach the callback as ERROR with the failure text,
 * while a cancel is passed through as CANCEL with its own message.
 */
package com.dorribex.weixin;

import android.text.TextUtils;
import android.util.Log;

import com.s1.lib.config.AppConfig;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

import java.util.HashMap;

import org.json.JSONObject;

final class OpenIdCallback implements
		WeixinLogin.LoginListener {

	final PluginResultHandler2 callback;
	final HashMap params;
	final String shareUrl;
	final WeixinPlugin plugin;

	OpenIdCallback(WeixinPlugin plugin, String shareUrl, HashMap params,
			PluginResultHandler2 callback) {
		this.plugin = plugin;
		this.shareUrl = shareUrl;
		this.params = params;
		this.callback = callback;
	}

	@Override
	public void onSuccess(String obj) {
		try {
			JSONObject openIdJsonObject = new JSONObject(obj);
			// getString throws when open_id is absent, so that reply falls into the catch below
			// and is reported as ERROR.
			String openId = openIdJsonObject.getString("open_id");
			String msgUrl = shareUrl + "&openid=" + openId;
			if (AppConfig.DEBUG) {
				Log.i("WeixinPlugin", "weixin_msg_url:" + msgUrl);
			}
			// With an empty shareUrl nothing is sent and the share is reported as failed.
			if (!TextUtils.isEmpty(shareUrl)) {
				params.put("web_url", msgUrl);
				// 发送微信
				plugin.sendWeixinMessage(params, callback);
			} else {
				plugin.onCallBack(callback, new PluginResult2(PluginResult2.ResultStatus.ERROR,
						plugin.getString("weixin_share_status_failure")));
			}
		} catch (Exception e) {
			plugin.onCallBack(
					callback,
					new PluginResult2(PluginResult2.ResultStatus.ERROR,
							plugin.getString("weixin_share_status_failure")));
		}
	}

	@Override
	public void onFail(String error) {
		plugin.onCallBack(
				callback,
				new PluginResult2(PluginResult2.ResultStatus.ERROR,
						plugin.getString("weixin_share_status_failure")));
	}

	@Override
	public void onCancel(String cancel) {
		plugin.onCallBack(callback,
				new PluginResult2(PluginResult2.ResultStatus.CANCEL, cancel));
	}
}
