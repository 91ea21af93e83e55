/*
 * Forwards a server response to one plugin call. Success sends OK with String.valueOf of the
 * result, so a null result becomes the text "null"; failure sends ERROR with the ServerError
 * serialized to JSON by Gson.
 */
package com.dorribex.activity.v3;

import com.google.gson.Gson;
import com.s1.lib.internal.ResponseListener;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

/**
 * 
 * @ClassName: JsonResultCallback
 * @Description: 对外提供结果的回调
 * 
 */
final class JsonResultCallback implements ResponseListener {

	final DskyActivityPlugin plugin;
	final PluginResultHandler2 call;

	JsonResultCallback(DskyActivityPlugin plugin, PluginResultHandler2 call) {
		this.plugin = plugin;
		this.call = call;
	}

	@Override
	public final void onSuccess(Object result) {
		this.plugin.notifyCommonPluginCallback(call, new PluginResult2(
				PluginResult2.ResultStatus.OK, String.valueOf(result)));
	}

	@Override
	public final void onFail(ServerError err) {
		this.plugin.notifyCommonPluginCallback(call, new PluginResult2(
				PluginResult2.ResultStatus.ERROR, new Gson().toJson(err)));
	}

}
