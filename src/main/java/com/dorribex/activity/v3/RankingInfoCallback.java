/*
 * Handles the ranking response. On success it looks up the player's own nickname, caches the raw
 * response as user info when one is found, and always goes on to postUserInfoH5 with the same
 * JSON; on failure it sends ERROR with makeResp built from the error's code and text.
 */
package com.dorribex.activity.v3;

import android.app.Activity;
import android.text.TextUtils;

import com.dorribex.activity.v3.api.ActivityApi;
import com.s1.lib.internal.ResponseCache;
import com.s1.lib.internal.ResponseListener;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

import java.util.Map;

import org.json.JSONObject;

// 取到排行中自己的昵称时缓存用户信息一天，然后提交用户信息
final class RankingInfoCallback implements ResponseListener{
	final DskyActivityPlugin plugin;
	final Activity activity;
	final int activityId;
	final Map params;
	final PluginResultHandler2 call;
		RankingInfoCallback(DskyActivityPlugin plugin, Activity activity, int activityId, Map params, PluginResultHandler2 call) {
			this.plugin = plugin;
			this.activity = activity;
			this.activityId = activityId;
			this.params = params;
			this.call = call;
		}

		@Override
		public void onSuccess(Object result) {
			String jsonString = result.toString();
			String nickname = null;
			try {
				// A missing level of result.ranking.my.nickname, or text that is not JSON, throws
				// and leaves nickname null, so the cache step is skipped but the post still runs.
				nickname = new JSONObject(jsonString).getJSONObject("result").getJSONObject("ranking").getJSONObject("my").getString("nickname");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(!TextUtils.isEmpty(nickname)){
				// For activity 12 the key is PATH_USER_INFO followed by "?activity_id=12", kept
				// for 24*60*60 = 86400, a day in seconds.
				ResponseCache.getInstance().put(ActivityApi.PATH_USER_INFO + "?activity_id=" + activityId, jsonString, 24 * 60 * 60);
			}

			this.plugin.postUserInfoH5(
					activity, jsonString,
					activityId, params, call);
		}

		@Override
		public void onFail(ServerError err) {
			this.plugin.notifyCommonPluginCallback(call, new PluginResult2(
					PluginResult2.ResultStatus.ERROR, this.plugin.makeResp(err.err_code,
							err.toString())));
		}

	}
