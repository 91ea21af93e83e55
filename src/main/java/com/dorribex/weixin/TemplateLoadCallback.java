package com.dorribex.weixin;

import android.content.SharedPreferences;
import android.util.Log;

import com.s1.e.a.ab;
import com.s1.e.a.z;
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
	};

	@Override
	public final void onSuccess(Object response) {
		ab reader = new ab();
		String result = response.toString();
		z json = (z) reader.a(new StringReader(result));

		if (json != null && json.a("data") && ((z) json.b("data")).b("weixin_msg") != null && !"".equals(((z) json.b("data"))
				.b("weixin_msg").b().trim())) {

			String data = json.b("data").toString();
			if (shareType == 5) {
				preferences.edit().putString("weixin", data)
						.putLong("time", System.currentTimeMillis()).commit();

			} else {
				preferences.edit().putString("friends", data)
						.putLong("time", System.currentTimeMillis()).commit();
			}

			if (AppConfig.DEBUG) {
				Log.d("WeixinPlugin", ("从服务器获取微信模板:" + data).toString());
			}
		} else {// 无模板 则使用本地模板
			String message = "获取本地代码模板" + TemplateManager2.getInstance(this.plugin.context).getLocalTemplate(shareType);
			if (AppConfig.DEBUG) {
				Log.i("WeixinPlugin", message.toString());
			}

		}
		this.callback.onSuccess(response);
	}

	@Override
	public final void onFail(ServerError error) {
		// 服务器获取模板失败 此分支不处理
		this.callback.onFail(error);
	}

}
