/*
 * Grants a share reward from a server reply under a daily cap. The reply's result.time is compared
 * with the last reward time and count, both kept DES-encrypted in private preferences. When a
 * reward is due, it updates them and has the plugin broadcast it. An empty reply or missing result
 * does nothing, and JSON errors are only printed.
 */
package com.dorribex.weixin;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.s1.lib.config.AppConfig;
import com.s1.lib.internal.AppContext;
import com.s1.lib.internal.ResponseListener;
import com.s1.lib.internal.ServerError;
import com.s1.lib.udid.DesCipher;

import org.json.JSONException;
import org.json.JSONObject;

final class SmsRewardCallback implements ResponseListener {

	final WeixinPlugin plugin;

	SmsRewardCallback(WeixinPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public final void onSuccess(Object obj) {
		String result = (String) obj;
		if (result == null || "".equals(result)) {
			return;
		}
		try {
			if (AppConfig.DEBUG) {
				Log.d("WeixinPlugin", result);
			}
			JSONObject map = new JSONObject(result);
			map = map.optJSONObject("result");

			if (map != null) {
				long t = map.optLong("time");
				DesCipher des = new DesCipher(
						"SMS_REWARDS_KEY_PLACEHOLDER");
				// The server time is in seconds; it is scaled to milliseconds to match the
				// 86400000 ms one-day window below.
				long time = t * 1000;
				SharedPreferences preferences = AppContext.getInstance().getContext()
						.getSharedPreferences("dgc_sms_rewards_config",
								Context.MODE_PRIVATE);
				// 获取次数
				int number = Integer.parseInt(des.decrypt(preferences
						.getString("number",
								des.encrypt("0"))));
				// 上次获取的时间
				long stime = Long.parseLong(des.decrypt(preferences
						.getString("time",
								des.encrypt("" + time))));
				// On a first run the defaults give count 0 and a stored time equal to now, so the
				// interval is 0.
				long interval = time - stime;
				SharedPreferences.Editor editor = preferences.edit();
				// A day or more since the stored time restarts the window at count 1; e.g. an
				// interval of 90000000 ms resets.
				if (interval >= 86400000L) {// 超过一天
					// 保存时间
					editor.putString("time",
							des.encrypt("" + time));
					// 保存次数
					editor.putString("number",
							des.encrypt("1"));
					editor.commit();
					plugin.sendRewardsGotBroadcast(1);
					if (AppConfig.DEBUG) {
						Log.d("WeixinPlugin", "发送奖励:" + time + ":" + number);
					}
				} else {
					// Within a window a reward is granted only for counts 0 to 2, so counts rise
					// to at most 3, and a negative interval grants nothing.
					if (number < 3 && number >= 0) {// 次数小于次数限制
						if (interval >= 0
								&& interval < 86400000L) {// 时间小与一天
							// The time is stored only when it equals the stored one, as on a first
							// run, so the window keeps its start.
							if (stime == time) {
								// 保存时间
								editor.putString(
										"time",
										des.encrypt("" + time));
							}
							// +1保存次数
							editor.putString(
									"number",
									des.encrypt("" + (number + 1)));
							editor.commit();
							plugin.sendRewardsGotBroadcast(1);
							if (AppConfig.DEBUG) {
								Log.d("WeixinPlugin", "发送奖励:" + time + ":" + (number + 1));
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onFail(ServerError err) {
		Log.e("WeixinPlugin", err.err_detail);
	}
}
