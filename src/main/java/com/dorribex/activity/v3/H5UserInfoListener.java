/*
 * Serves the page's user-info request. onJsRequest copies the caller's params, adds the nickname
 * from the request and posts them with ActivityApi.postUserData; UserInfoPostCallback then answers
 * both the plugin call and the page. isPosting lets only one post run at a time, and either that
 * callback or onPageResult clears it.
 */
package com.dorribex.activity.v3;

import android.util.Log;

import com.dorribex.activity.v3.api.ActivityApi;
import com.dorribex.activity.v3.jsv2.CommonJs;
import com.s1.lib.config.AppConfig;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

final class H5UserInfoListener extends ActivityH5Launcher.JsCallbackListener{

		final PluginResultHandler2 call;
		final DskyActivityPlugin plugin;
		final Map params;
		final int activityId;
		
		/**
		 * While true, a new request is dropped with only a debug log and no reply to the page.
		 */
		protected boolean isPosting = false;
		
		H5UserInfoListener(DskyActivityPlugin plugin, PluginResultHandler2 call, Map params, int activityId) {
			this.plugin = plugin;
			this.call = call;
			this.params = params;
			this.activityId = activityId;
		}
		
		@Override
		public void onPageResult(String pageUrl, int status) {
			this.plugin.notifyCommonPluginCallback(call, new PluginResult2(
					PluginResult2.ResultStatus.OK, this.plugin.makeResp(1,
							"return game")));
			this.isPosting = false;
		}
		
		@Override
		public void onJsRequest(CommonJs js, Map<String, Object> obj) {
			if(this.isPosting) {
				if (AppConfig.DEBUG) {
					Log.d("SkynetActivityPlugin", "postUserInfoH5 isPost:"+this.isPosting);
				}
				return ;
			}
			this.isPosting = true;

			// A fresh map keeps params unchanged; a nickname in params is replaced by the
			// request's value, which is null if the request has none.
			Map<String,Object> postParams = new HashMap<String,Object>();
			
			if(this.params != null){
				for(String key :(Set<String>)this.params.keySet()){
					postParams.put(key,  this.params.get(key));
				}
			}
			postParams.put("nickname", obj.get("nickname"));//加上昵称
			ActivityApi.postUserData(activityId, postParams, new UserInfoPostCallback(this, js, obj));
		}
	}
