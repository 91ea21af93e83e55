/*
 * Chains a user-info fetch after login. An OK login result triggers plugin.getUserInfo with the
 * caller's callback. An ERROR is rewrapped as a new ERROR result carrying the old result's text,
 * and any other status is passed on unchanged.
 */
package com.dorribex.tencent.qq;

import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

final class UserInfoAfterLoginHandler implements PluginResultHandler2
{
	final TencentUserPlugin plugin;
	final PluginResultHandler2 resultCallback;

	UserInfoAfterLoginHandler(TencentUserPlugin plugin,
			PluginResultHandler2 callback)
	{
		this.plugin = plugin;
		this.resultCallback = callback;
	}

	public final void onHandlePluginResult(PluginResult2 result)
	{
		// Statuses other than OK and ERROR, such as CANCEL, reach the caller as they are.
		if (PluginResult2.ResultStatus.OK == result.getStatus())
		{
			plugin.getUserInfo(resultCallback);
		}
		else if (PluginResult2.ResultStatus.ERROR == result.getStatus()
				&& resultCallback != null)
		{
			// The message is the whole old result's toString, not just its data.
			PluginResult2 result2 = new PluginResult2(
					PluginResult2.ResultStatus.ERROR, result.toString());
			resultCallback.onHandlePluginResult(result2);
		}
		else if (resultCallback != null)
		{
			resultCallback.onHandlePluginResult(result);
		}
	}
}
