/*
 * Finishes a user-info post started by H5UserInfoListener. It first answers the plugin call: OK
 * with makeResp(0, "ok"), or ERROR with the error's code and text. It then hands the page the raw
 * result text, or the error as Gson JSON, together with the original request map. Last, it clears
 * isPosting so the next request is accepted.
 */
package com.dorribex.activity.v3;

import com.dorribex.activity.v3.jsv2.CommonJs;
import com.google.gson.Gson;
import com.s1.lib.internal.ResponseListener;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;

import java.util.Map;

final class UserInfoPostCallback implements ResponseListener{

		final H5UserInfoListener parent;
		final CommonJs js;
		final Map obj;
		UserInfoPostCallback(H5UserInfoListener parent, CommonJs js, Map obj) {
			this.parent = parent;
			this.js = js;
			this.obj = obj;
		}
		
		@Override
		public void onSuccess(Object result) {
			this.parent.plugin.notifyCommonPluginCallback(this.parent.call, new PluginResult2(
					PluginResult2.ResultStatus.OK, this.parent.plugin
							.makeResp(0, "ok")));
			js.onJsCallBack(obj, result.toString());
			this.parent.isPosting = false;
		}

		@Override
		public void onFail(ServerError err) {
			this.parent.plugin.notifyCommonPluginCallback(this.parent.call, new PluginResult2(
					PluginResult2.ResultStatus.ERROR, this.parent.plugin
							.makeResp(err.err_code, err
									.toString())));
			js.onJsCallBack(obj, new Gson()
					.toJson(err));
			this.parent.isPosting = false;
		}
	}
