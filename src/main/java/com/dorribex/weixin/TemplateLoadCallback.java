/*
 * Parses a template reply, caches a usable one in SharedPreferences, and passes the template JSON
 * on to the wrapped ResponseListener. A reply is usable when its data object has a non-blank
 * weixin_msg; data is then stored under "weixin" for shareType 5 or "friends" for any other type,
 * with the current time under "time". Any other reply falls back to the local template for the
 * share type. Request failures go straight to the wrapped listener.
 */
package com.dorribex.weixin;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.s1.lib.config.AppConfig;
import com.s1.lib.internal.ResponseListener;
import com.s1.lib.internal.ServerError;

import java.io.StringReader;

final class TemplateLoadCallback implements ResponseListener {

	final WeixinPlugin plugin;
	final int shareType;
	final SharedPreferences preferences;
	final ResponseListener callback;

	TemplateLoadCallback(WeixinPlugin plugin, int shareType, SharedPreferences preferences, ResponseListener callback) {
		this.plugin = plugin;
		this.shareType = shareType;
		this.preferences = preferences;
		this.callback = callback;
	}

	@Override
	public final void onSuccess(Object response) {
		JsonParser reader = new JsonParser();
		String result = response.toString();
		JsonObject json = (JsonObject) reader.parse(new StringReader(result));

		String template;
		// data is cast to JsonObject, so a data value that is not an object throws instead of
		// falling back; weixin_msg must also be a primitive for getAsString.
		if (json != null && json.has("data") && ((JsonObject) json.get("data")).get("weixin_msg") != null && !"".equals(((JsonObject) json.get("data"))
				.get("weixin_msg").getAsString().trim())) {

			String data = json.get("data").toString();
			template = data;
			if (shareType == 5) {
				// commit writes synchronously, so the cache and its timestamp are in place before
				// the callback runs.
				preferences.edit().putString("weixin", data)
						.putLong("time", System.currentTimeMillis()).commit();

			} else {
				preferences.edit().putString("friends", data)
						.putLong("time", System.currentTimeMillis()).commit();
			}

			if (AppConfig.DEBUG) {
				Log.d("WeixinPlugin", "从服务器获取微信模板:" + data);
			}
		} else {// 无模板 则使用本地模板
			template = LocalTemplateManager.getInstance(this.plugin.context).getLocalTemplate(shareType);
			if (AppConfig.DEBUG) {
				Log.i("WeixinPlugin", "获取本地代码模板" + template);
			}

		}
		// The callbacks read the template's own fields (weixin_title, ...), as from the cache.
		this.callback.onSuccess(template);
	}

	@Override
	public final void onFail(ServerError error) {
		// 服务器获取模板失败 此分支不处理
		this.callback.onFail(error);
	}

}
