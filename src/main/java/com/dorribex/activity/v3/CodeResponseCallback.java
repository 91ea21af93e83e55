/*
 * Reports a server call's outcome to one plugin call. Success sends OK with makeResp(0, "ok") and
 * ignores the result object; failure sends ERROR with makeResp built from the error's err_code and
 * toString text. MakeRespResultCallback does the same.
 */
package com.dorribex.activity.v3;

import com.s1.lib.internal.ResponseListener;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

final class CodeResponseCallback implements ResponseListener{
	final DskyActivityPlugin plugin;
	final PluginResultHandler2 call;
		CodeResponseCallback(DskyActivityPlugin plugin, PluginResultHandler2 call) {
			this.plugin = plugin;
			this.call = call;
		}

		@Override
		public void onSuccess(Object result) {
			this.plugin.notifyCommonPluginCallback(call, new PluginResult2(
					PluginResult2.ResultStatus.OK, this.plugin.makeResp(0, "ok")));
		}

		@Override
		public void onFail(ServerError err) {
			this.plugin.notifyCommonPluginCallback(call, new PluginResult2(
					PluginResult2.ResultStatus.ERROR, this.plugin.makeResp(err.err_code,
							err.toString())));
		}

	}
