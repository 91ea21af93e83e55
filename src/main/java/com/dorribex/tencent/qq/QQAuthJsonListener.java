/*
 * Adapts a Tencent IUiListener callback to a PluginResultHandler2. A completed call delivers the
 * JSON response as a string with OK, while an error or a cancel is reported as ERROR. Each method
 * does nothing when no callback was given.
 */
package com.dorribex.tencent.qq;

import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

final class QQAuthJsonListener implements IUiListener
{
	final TencentUserPlugin plugin; 
	final PluginResultHandler2 callback;

	QQAuthJsonListener(TencentUserPlugin plugin, PluginResultHandler2 callback)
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
		// The response is cast to JSONObject before the callback check, so any other response type
		// throws here even with a null callback.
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
			// A cancel is reported as ERROR with no message, not as CANCEL.
			PluginResult2 result = new PluginResult2(
					PluginResult2.ResultStatus.ERROR);
			callback.onHandlePluginResult(result);
		}
	}

}
