/*
 * Continues a template share once the template lookup has answered. On OK it fills the template
 * with the caller's params through TencentUserPlugin.analyseTemplet and shares the link, title,
 * image URL and text to QQ via doShareToQQ. On any other status it logs the lookup data and
 * reports it as ERROR to the callback. On the OK path the callback is not called here.
 */
package com.dorribex.tencent.qq;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.dorribex.tencent.qq.bean.QQTemplet;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

import java.util.HashMap;

final class ShareByTempletHandler implements PluginResultHandler2
{
	final TencentUserPlugin plugin; 
	final HashMap params; 
	final Activity activity; 
	final PluginResultHandler2 callback;

	ShareByTempletHandler(TencentUserPlugin plugin, HashMap params, Activity activity,
			PluginResultHandler2 callback)
	{
		this.plugin = plugin;
		this.params = params;
		this.activity = activity;
		this.callback = callback;
	}

	public void onHandlePluginResult(PluginResult2 templetResult)
	{
		if (templetResult.getStatus() == PluginResult2.ResultStatus.OK)
		{
			Object object = templetResult.getData();
			QQTemplet.Templet templet = (QQTemplet.Templet) object;
			templet = TencentUserPlugin.analyseTemplet(templet, params);

			final Bundle bundle = new Bundle();
			bundle.putString("targetUrl", templet.link);
			bundle.putString("title", templet.title);
			bundle.putString("imageUrl", templet.img_url);
			bundle.putString("summary", templet.text);
			plugin.doShareToQQ(activity, bundle);
		}
		else
		{
			Log.e("QQSharePlugin", "ShareToQQByTemplet happened error:"
					+ templetResult.getData());
			if (callback != null)
			{
				// The lookup data's toString becomes the message, so a non-OK result reaching this
				// point needs non-null data.
				PluginResult2 result = new PluginResult2(
						PluginResult2.ResultStatus.ERROR, templetResult.getData()
								.toString());
				callback.onHandlePluginResult(result);
			}
		}
	}
}
