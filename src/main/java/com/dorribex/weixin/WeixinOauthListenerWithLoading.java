/*
 * The same bridge from a WeixinLogin result to requestIdsOauth as the plain listener, with one
 * addition: on each path that ends the flow here (parse error, failure, cancel), it closes the
 * user plugin's loading bar before notifying the caller. On success the bar is not closed here,
 * because the flow continues into requestIdsOauth.
 */
package com.dorribex.weixin;

import android.util.Log;

import com.s1.lib.config.AppConfig;
import com.s1.lib.internal.AppContext;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultStatus;
import com.s1.lib.plugin.PluginResultHandler2;

import org.json.JSONException;
import org.json.JSONObject;

final class WeixinOauthListenerWithLoading implements WeixinLogin.LoginListener {

		final WeixinPlugin plugin;
		final PluginResultHandler2 callback;

		WeixinOauthListenerWithLoading(WeixinPlugin plugin, PluginResultHandler2 callback) {
			this.plugin = plugin;
			this.callback = callback;
		}

		@Override
		public final void onSuccess(String result) {
			try {
				JSONObject json = new JSONObject(result);
				String access_token = json.getString("access_token");
				String open_id = json.getString("open_id");
				JSONObject data = new JSONObject();
				data.put("openid", open_id);
				data.put("openkey", access_token);
				data.put("platform", "wexin");
				data.put("pf", "");
				data.put("pfkey", "");
				data.put("user_id", "");
				data.put("pay_token", "");
				if (AppConfig.DEBUG) {
					Log.d("WeixinPlugin",
							"weixin login success,openid:" + open_id + ",platform"
									+ "wexin");
				}
				// AppContext is saved before the request, so the recorded platform and open_id
				// persist whatever the request's outcome.
				AppContext.getInstance().putString("platform", "weixin");
				AppContext.getInstance().putString("open_id", open_id);
				AppContext.getInstance().save();
				this.plugin.requestIdsOauth(data.toString(), this.callback);
			} catch (JSONException e) {
				// userPlugin may be null, so every close is guarded, and the bar is closed before
				// the caller's handler runs.
				if (this.plugin.userPlugin != null) {
					this.plugin.userPlugin.closeLoadingBar();
				}
				e.printStackTrace();
				this.plugin.onCallBack(this.callback, new PluginResult2(ResultStatus.ERROR, result));
			}
		}

		@Override
		public final void onFail(String message) {
			if (this.plugin.userPlugin != null) {
				this.plugin.userPlugin.closeLoadingBar();
			}
			// Failure and cancel map to ERROR and CANCEL and carry the login's own message
			// unchanged.
			this.plugin.onCallBack(this.callback, new PluginResult2(ResultStatus.ERROR, message));
		}

		@Override
		public final void onCancel(String message) {
			if (this.plugin.userPlugin != null) {
				this.plugin.userPlugin.closeLoadingBar();
			}
			this.plugin.onCallBack(this.callback, new PluginResult2(ResultStatus.CANCEL, message));
		}
	}
