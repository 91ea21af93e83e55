/*
 * Turns the outcome of a QQ login, received through the Tencent IUiListener interface, into a
 * PluginResult2 for the caller. On completion it hands the token data to the plugin and parses the
 * response into the shared static TencentUserPlugin.session. It then caches that session in
 * PrefsStore, marks the app context as no longer needing a Tencent login, and returns OK with a
 * map of the access token, the session text and the extra info given at construction. A failed
 * parse leaves the session null and yields ERROR; errors and cancels map to ERROR and CANCEL.
 */
package com.dorribex.tencent.qq;

import android.util.Log;

import com.dorribex.tencent.qq.bean.TencentSession;
import com.google.gson.Gson;
import com.s1.lib.config.AppConfig;
import com.s1.lib.internal.AppContext;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;
import com.s1.lib.udid.PrefsStore;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class QQLoginListener implements IUiListener
{
	final TencentUserPlugin plugin;
	final PluginResultHandler2 callback;
	final String extraInfo;
	
	QQLoginListener(TencentUserPlugin plugin, PluginResultHandler2 callback, String extraInfo)
	{
		this.plugin = plugin;
		this.callback = callback;
		this.extraInfo = extraInfo;
	}

	public final void onError(UiError error)
	{

		// This is logged even outside debug builds and before the null check, so errors are
		// recorded even when no callback is set.
		Log.e("QQSharePlugin", "errorDetail:" + error.errorDetail
				+ "  errorMessage:" + error.errorMessage);
		if (callback != null)
		{
			PluginResult2 result = new PluginResult2(
					PluginResult2.ResultStatus.ERROR,
					error.errorMessage);
			callback.onHandlePluginResult(result);
		}

	}

	public final void onCancel()
	{
		if (callback != null)
		{

			if (AppConfig.DEBUG)
			{
				Log.i("QQSharePlugin", "loginListener onCancel handler:" + callback);
			}

			// The cancel message is the text the plugin returns for "user_cancel".
			String str = plugin.getString("user_cancel");
			if (AppConfig.DEBUG)
			{
				Log.d("QQSharePlugin", "onCancel str:" + str);
			}
			PluginResult2 result = new PluginResult2(
					PluginResult2.ResultStatus.CANCEL, str);
			callback.onHandlePluginResult(result);
		}
	}

	public final void onComplete(Object response)
	{
		if (AppConfig.DEBUG)
		{
			Log.i("QQSharePlugin", "loginListener onComplete:" + response);
		}

		JSONObject jsonObject = (JSONObject) response;
		// The plugin takes the openid and token from the raw JSON before the response is parsed
		// into a session.
		plugin.initOpenidAndToken(jsonObject);

		Gson gson = new Gson();
		try
		{
			// If the parse yields null, the next line throws. The catch then clears the session as
			// it does for any other parse failure, so the OK branch below never runs with a
			// half-built session.
			TencentUserPlugin.session = gson.fromJson(String.valueOf(response), TencentSession.class);
			TencentUserPlugin.session.app_id = TencentUserPlugin.appId;
			TencentUserPlugin.session.gotTime = System.currentTimeMillis();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			TencentUserPlugin.session = null;
		}

		if (TencentUserPlugin.session != null)
		{
			// The session text is stored under "KEY_TENCENT_CACHE" so it can be read again after
			// this listener is gone.
			PrefsStore.putString("KEY_TENCENT_CACHE",
					TencentUserPlugin.session.toString());
			if (AppConfig.DEBUG)
			{
				Log.i("QQSharePlugin", "TencentSession:" + TencentUserPlugin.session.toString());
			}

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("access_token", TencentUserPlugin.session.access_token);
			map.put("TencentSession", TencentUserPlugin.session.toString());
			map.put("extra_info", extraInfo);
			// The flag is stored as the string "false", not as a boolean.
			AppContext.getInstance().setValue("tencentNeedLogin", "false");

			if (callback != null)
			{
				PluginResult2 result = new PluginResult2(
						PluginResult2.ResultStatus.OK,
						map);
				callback.onHandlePluginResult(result);
			}
		}
		else
		{
			if (callback != null)
			{
				PluginResult2 result = new PluginResult2(
						PluginResult2.ResultStatus.ERROR);
				callback.onHandlePluginResult(result);
			}
		}

	}
}
