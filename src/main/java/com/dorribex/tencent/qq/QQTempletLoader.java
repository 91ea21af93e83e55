/*
 * Finds a share template by its unique tag and delivers it to a PluginResultHandler2. getTemplet
 * first parses the config cached under the request path and answers at once on a hit. On an empty
 * cache, a parse failure or a miss, it sends a GET request, and QQTempletCallback caches the
 * response and searches it with findTemplet. When the callback is null, nothing is looked up or
 * requested.
 */
package com.dorribex.tencent.qq;

import android.text.TextUtils;

import com.dorribex.tencent.qq.bean.QQTemplet;
import com.google.gson.Gson;
import com.s1.lib.internal.AppContext;
import com.s1.lib.internal.ResponseCache;
import com.s1.lib.internal.ResponseListener;
import com.s1.lib.internal.ApiHelper;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

import java.util.HashMap;
import java.util.List;

public final class QQTempletLoader
{
	private static final String TEMPLET_PATH = "SnsShare/tpl_config";

	public static void getTemplet(String uniqueTag,
			PluginResultHandler2 callback)
	{
		String templetJson = ResponseCache.getInstance().get(TEMPLET_PATH);
		if (callback != null)
		{
			QQTemplet oldTemplet = null;
			QQTemplet.Templet oldTempletResult = null;

			// Serve from the cached config first; fall back to a server request.
			if (!TextUtils.isEmpty(templetJson))
			{
				try
				{
					Gson gson = new Gson();
					oldTemplet = gson.fromJson(templetJson, QQTemplet.class);
					oldTempletResult = findTemplet(oldTemplet.result,
							uniqueTag);
					// A cache hit returns here without any server request. For example, a cached
					// list holding the tag "invite" answers a lookup for "INVITE" directly.
					if (oldTempletResult != null)
					{
						PluginResult2 result = new PluginResult2(
								PluginResult2.ResultStatus.OK,
								oldTempletResult);
						callback.onHandlePluginResult(result);
						return;
					}
				}
				catch (Exception e)
				{
					// A broken cached entry is not fatal; the method falls through to the network
					// request.
					e.printStackTrace();
				}
			}
			QQTempletCallback listener = new QQTempletCallback(callback,
					uniqueTag);
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("consume_key", AppContext.getInstance().getConsumeKey());
			parameters.put("channel_id", AppContext.getInstance().getChannelId());
			parameters.put("from", "QQ");

			// The request carries the consume key, the channel id and a fixed "from" of "QQ", and
			// its response is parsed as QQTemplet.
			ApiHelper.request("GET", TEMPLET_PATH, parameters,
					257, QQTemplet.class, listener);
		}
	}

	static QQTemplet.Templet findTemplet(List<QQTemplet.Templet> result, String uniqueTag)
	{
		if (result != null)
		{
			for (QQTemplet.Templet templet : result)
			{
				// Templates are checked in list order and the first one whose tag equals
				// uniqueTag, ignoring case, is returned, so later duplicates are never found. A
				// null list yields null.
				if (templet.unique_tag.equalsIgnoreCase(uniqueTag))
				{
					return templet;
				}
			}
		}
		return null;
	}

	private static void fetchTemplet(ResponseListener callback)
	{
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("consume_key", AppContext.getInstance().getConsumeKey());
		parameters.put("channel_id", AppContext.getInstance().getChannelId());
		parameters.put("from", "QQ");

		ApiHelper.request("GET", TEMPLET_PATH, parameters,
				257, QQTemplet.class, callback);
	}

}
