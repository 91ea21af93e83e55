/*
 * Handles the result of the first QQ login step. On success with a parsed session, it goes on to
 * the plugin's own login with that session. Otherwise it closes the host's loading bar and passes
 * the failed result straight to the caller.
 */
package com.dorribex.tencent.qq;

import android.util.Log;

import com.s1.lib.config.AppConfig;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

final class LoginResultHandler implements PluginResultHandler2
{
	final TencentUserPlugin plugin;
	final PluginResultHandler2 callback;

	LoginResultHandler(TencentUserPlugin plugin,
			PluginResultHandler2 callback)
	{
		this.plugin = plugin;
		this.callback = callback;
	}

	public final void onHandlePluginResult(PluginResult2 result)
	{

		if (AppConfig.DEBUG)
		{
			Log.d("QQSharePlugin", "login result:" + result.toString());
		}

		// OK alone is not enough: the shared static session must also be set, because
		// loginByTencent is handed that session.
		if (result.getStatus() == PluginResult2.ResultStatus.OK
				&& TencentUserPlugin.session != null)
		{
			if (AppConfig.DEBUG)
			{
				Log.d("QQSharePlugin", "login success");
			}

			plugin.loginByTencent(TencentUserPlugin.session, callback);
		}
		else
		{

			if (plugin.hostPlugin != null)
			{
				plugin.hostPlugin.closeLoadingBar();
			}

			if (callback != null)
			{
				callback.onHandlePluginResult(result);
			}
		}
	}
}
