/*
 * Receives the server response for the share template config, caches it, and picks out the
 * template whose tag matches the identifier given at construction, ignoring case. A match goes to
 * the callback as OK. A missing match, an empty response or a server failure goes as ERROR.
 * Nothing is done when the callback is null, and that includes the caching.
 */
package com.dorribex.tencent.qq;

import com.dorribex.tencent.qq.bean.QQTemplet;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.ResponseParser;
import com.s1.lib.internal.ResponseCache;
import com.s1.lib.internal.ResponseListener;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

final class QQTempletCallback implements ResponseListener
{
	final PluginResultHandler2 callback;
	final String identifier;

	QQTempletCallback(PluginResultHandler2 callback, String identifier)
	{
		this.callback = callback;
		this.identifier = identifier;
	}

	@Override
	public final void onSuccess(Object response)
	{
		// A response and a callback are both required. The config is cached under the same key
		// that QQTempletLoader reads from, so later lookups can be answered without the server.
		if (response != null && callback != null)
		{
			// Cache the config for one day.
			ResponseCache.getInstance().put("SnsShare/tpl_config", String.valueOf(response), 86400L);
			// The cast relies on the request having been made with QQTemplet.class as the response
			// type, as QQTempletLoader does.
			QQTemplet newTemplet = (QQTemplet) response;
			QQTemplet.Templet newTempletResult = null;
			newTempletResult = QQTempletLoader.findTemplet(newTemplet.result,
					identifier);
			if (newTempletResult != null)
			{
				PluginResult2 result = new PluginResult2(
						PluginResult2.ResultStatus.OK, newTempletResult);
				callback.onHandlePluginResult(result);
			}
			else
			{
				PluginResult2 result = new PluginResult2(
						PluginResult2.ResultStatus.ERROR,
						"templet not found. please check identifier: "
								+ identifier);
				callback.onHandlePluginResult(result);
			}
		}
		else if (callback != null)
		{
			PluginResult2 result = new PluginResult2(
					PluginResult2.ResultStatus.ERROR,
					ResponseParser.EMPTY_RESPONSE);
			callback.onHandlePluginResult(result);
		}
	}

	@Override
	public final void onFail(ServerError error)
	{
		if (callback != null)
		{
			PluginResult2 result = new PluginResult2(
					PluginResult2.ResultStatus.ERROR, error);
			callback.onHandlePluginResult(result);
		}
	}
}
