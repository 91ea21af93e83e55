/*
 * Reports the result of a Tencent user-info call to a PluginResultHandler2. The completed JSON
 * response goes as an OK string, an error goes as ERROR with the UiError text, and a cancel goes
 * as ERROR with no data. Without a callback each method does nothing, except that onComplete still
 * casts its response.
 */
package com.dorribex.tencent.qq;

import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

final class QQUserInfoJsonListener implements IUiListener
{
	final TencentUserPlugin plugin; 
	final PluginResultHandler2 callback;

	QQUserInfoJsonListener(TencentUserPlugin plugin, PluginResultHandler2 callback)
	{
		this.plugin = plugin;
		this.callback = callback;
	}

	public final void onError(UiError uiError)
	{

		if (callback != null)
		{
			PluginResult2 result = new PluginResult2(
					PluginResult2.ResultStatus.ERROR,
					uiError.toString());
			callback.onHandlePluginResult(result);
		}
	}

	public final void onComplete(Object object)
	{
		// The response must be a JSONObject, or this cast throws before the callback is checked.
		JSONObject json = (JSONObject) object;
		if (callback != null)
		{
			PluginResult2 result = new PluginResult2(
					PluginResult2.ResultStatus.OK, json.toString());
			callback.onHandlePluginResult(result);
		}
	}

	public final void onCancel()
	{
		if (callback != null)
		{
			PluginResult2 result = new PluginResult2(
					PluginResult2.ResultStatus.ERROR);
			callback.onHandlePluginResult(result);
		}
	}

}
