/*
 * Handles the server reply to a code-for-token exchange and reports the outcome to the owning
 * WeixinLogin through finishLogin. A reply with an errcode, a reply without access_token, a parse
 * error or a failed request each end with code -1 and the localised login-failure message. On
 * success the three tokens are stored encrypted and finishLogin gets 0 with a JSON object of
 * access_token and open_id.
 */
package com.dorribex.weixin;

import android.util.Log;

import com.s1.lib.config.AppConfig;
import com.s1.lib.internal.AppContext;
import com.s1.lib.internal.ResponseListener;
import com.s1.lib.internal.ServerError;
import com.s1.lib.udid.DesCipher;
import com.s1.lib.udid.PrefsStore;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class AccessTokenByCodeCallback implements ResponseListener {

	final WeixinLogin login;

	AccessTokenByCodeCallback(WeixinLogin login) {
		this.login = login;
	}

	@Override
	public final void onSuccess(Object response) {
		String result = response.toString();
		JSONObject json;
		try {
			json = new JSONObject(result);
			if (AppConfig.DEBUG) {
				Log.d(WeixinLogin.LOG_TAG, "getAccesstokenByCode result received");
			}
			// errcode is checked first, so a reply that carries both an errcode and an
			// access_token still counts as a failure.
			if (!json.isNull("errcode")) {// 返回错误码
				this.login.finishLogin(-1, WeixinLogin.getMessage("weixin_login_status_failure"));
			} else {
				if (!json.isNull("access_token")) {// 获取到token
					String accesstoken = json.getString("access_token");
					String openid = json.getString("openid");
					String refreshtoken = json.getString("refresh_token");
					// Each value is encrypted with a DesCipher built from the device udid before
					// it is stored; the refresh token is stored here but left out of the result
					// passed to finishLogin.
					PrefsStore.putString("user_wx_wx_login_access_token",
							new DesCipher(AppContext.getInstance().getUdid()).encrypt(accesstoken));
					PrefsStore.putString("user_wx_wx_logi_refresh_token",
							new DesCipher(AppContext.getInstance().getUdid()).encrypt(refreshtoken));
					PrefsStore.putString("user_wx_wx_login_open_id",
							new DesCipher(AppContext.getInstance().getUdid()).encrypt(openid));
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("access_token", accesstoken);
					map.put("open_id", openid);
					JSONObject data = new JSONObject(map);
					this.login.finishLogin(0, data.toString());
				} else {
					this.login.finishLogin(-1, WeixinLogin.getMessage("weixin_login_status_failure"));
				}
			}
		} catch (JSONException e) {
			// A missing openid or refresh_token makes getString throw, so such a reply ends here
			// even though access_token was present.
			e.printStackTrace();
			this.login.finishLogin(-1, WeixinLogin.getMessage("weixin_login_status_failure"));
		}
	}

	@Override
	public final void onFail(ServerError error) {
		this.login.finishLogin(-1, WeixinLogin.getMessage("weixin_login_status_failure"));
	}

}
