/*
 * Adapts a ResultCallback that has no payload to a plugin call: onSuccess sends a bare OK result
 * and onError sends ERROR carrying the given text unchanged, both through
 * notifyCommonPluginCallback.
 */
package com.dorribex.activity.v3;

import com.dorribex.activity.v3.impl.ResultCallback;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

/**
 * 
 * @ClassName: PluginActionCallback
 * @Description: 不需要调用结果数据的回调
 * 
 */
final class PluginActionCallback implements ResultCallback {

	final DskyActivityPlugin plugin;
	final PluginResultHandler2 call;

	PluginActionCallback(DskyActivityPlugin plugin, PluginResultHandler2 call) {
		this.plugin = plugin;
		this.call = call;
	}

	@Override
	public final void onSuccess() {
		this.plugin.notifyCommonPluginCallback(call, new PluginResult2(
				PluginResult2.ResultStatus.OK));
	}

	@Override
	public final void onError(String result) {
		this.plugin.notifyCommonPluginCallback(call, new PluginResult2(
				PluginResult2.ResultStatus.ERROR, result));
	}

}
