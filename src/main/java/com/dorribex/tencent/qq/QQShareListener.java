/*
 * Finishes a QQ share reported through the Tencent IUiListener interface. Each outcome first
 * deletes the temporary image at the shared TencentUserPlugin.tempImagePath. It then reports OK,
 * ERROR or CANCEL to the static TencentUserPlugin.lastHandler, so the result goes to whichever
 * handler was stored last, not to one bound to this listener.
 */
package com.dorribex.tencent.qq;

import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.s1.lib.config.AppConfig;
import com.s1.lib.plugin.PluginResult2;

final class QQShareListener implements IUiListener
{
	final TencentUserPlugin plugin;

	QQShareListener(TencentUserPlugin plugin)
	{
		this.plugin = plugin;
	}

	public final void onComplete(Object response)
	{
		// Cleanup comes first, so the file is removed whether or not a handler is set.
		plugin.deleteImageFile(TencentUserPlugin.tempImagePath);

		if (response != null)
		{

			if (AppConfig.DEBUG)
			{
				Log.d("QQSharePlugin", "onComplete: " + response.toString());
			}
		}
		if (TencentUserPlugin.lastHandler != null)
		{
			// A share can complete with a null response; the handler then gets OK with no data.
			PluginResult2 result = new PluginResult2(
					PluginResult2.ResultStatus.OK, response == null ? null : response.toString());
			TencentUserPlugin.lastHandler.onHandlePluginResult(result);
		}
	}

	public final void onError(UiError error)
	{
		plugin.deleteImageFile(TencentUserPlugin.tempImagePath);

		if (AppConfig.DEBUG)
		{
			Log.d("QQSharePlugin", "onError: " + error.errorMessage);
		}

		if (TencentUserPlugin.lastHandler != null)
		{
			PluginResult2 result = new PluginResult2(
					PluginResult2.ResultStatus.ERROR,
					error.errorMessage);
			TencentUserPlugin.lastHandler.onHandlePluginResult(result);
		}
		else
		{
			// With no handler to receive the error, the user sees a toast of the "share_failed"
			// text followed by the SDK message.
			plugin.makeToast(plugin.getString("share_failed") + error.errorMessage);
		}
	}

	public final void onCancel()
	{
		plugin.deleteImageFile(TencentUserPlugin.tempImagePath);

		if (AppConfig.DEBUG)
		{
			Log.d("QQSharePlugin", "onCancel");
		}

		if (TencentUserPlugin.lastHandler != null)
		{
			PluginResult2 result = new PluginResult2(
					PluginResult2.ResultStatus.CANCEL, plugin.getString("user_cancel"));
			TencentUserPlugin.lastHandler.onHandlePluginResult(result);
		}
	}
}
