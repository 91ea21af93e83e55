/*
 * Gives one plugin call the response text: on success OK with String.valueOf(result), so null
 * becomes "null"; on failure ERROR with the ServerError as Gson JSON, as StringResultCallback
 * does.
 */
package com.dorribex.activity.v3;

import com.google.gson.Gson;
import com.s1.lib.internal.ResponseListener;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

final class ValueStringCallback implements ResponseListener{
	final DskyActivityPlugin plugin;
	final PluginResultHandler2 call;
		ValueStringCallback(DskyActivityPlugin plugin, PluginResultHandler2 call) {
			this.plugin = plugin;
			this.call = call;
		}

		@Override
		public void onSuccess(Object result) {
			this.plugin.notifyCommonPluginCallback(
					call,
					new PluginResult2(PluginResult2.ResultStatus.OK, String
							.valueOf(result)));
		}

		@Override
		public void onFail(ServerError err) {
			this.plugin.notifyCommonPluginCallback(call, new PluginResult2(
					PluginResult2.ResultStatus.ERROR, new Gson().toJson(err)));
		}
	}
