/*
 * Reads the server's verdict on a stored access token and either finishes login at once, reports
 * code -2, or refreshes the token. The stored access token, openid and refresh token come in
 * through the constructor and are reused without change.
 */
package com.dorribex.weixin;

import android.util.Log;

import com.s1.lib.config.AppConfig;
import com.s1.lib.internal.ResponseListener;
import com.s1.lib.internal.ServerError;

import java.util.HashMap;

import org.json.JSONObject;

final class AccessTokenValidateCallback implements ResponseListener {

	final WeixinLogin login;
	final String accessToken;
	final String openId;
	final String refreshToken;

	AccessTokenValidateCallback(WeixinLogin login, String accessToken, String openId, String refreshToken) {
		this.login = login;
		this.accessToken = accessToken;
		this.openId = openId;
		this.refreshToken = refreshToken;
	}

	@Override
	public final void onSuccess(Object response) {
		try {
			String result = response.toString();
			JSONObject json = new JSONObject(result);
			// Only replies that carry errcode are acted on; the three outcomes below are chosen
			// from its value.
			if (!json.isNull("errcode")) {
				int errcode = json.getInt("errcode");
				String errmsg = json.getString("errmsg");
				if (AppConfig.DEBUG) {
					Log.d(WeixinLogin.LOG_TAG, "getValidAccessToken errcode:" + errcode);
				}
				// errcode 0 with errmsg "ok" returns the constructor's token and openid with code
				// 0; -2 passes the raw reply text on; any other code, e.g. 1, calls
				// refreshAccessToken with the stored refresh token.
				if (errcode == 0 && errmsg != null && "ok".equals(errmsg)) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("access_token", accessToken);
					map.put("open_id", openId);
					JSONObject data = new JSONObject(map);
					this.login.finishLogin(0, data.toString());
				} else if (errcode == -2) {
					this.login.finishLogin(-2, result);
				} else {
					WeixinLogin.refreshAccessToken(this.login, refreshToken);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			this.login.finishLogin(-1, WeixinLogin.getMessage("weixin_login_status_failure"));
		}
	}

	@Override
	public final void onFail(ServerError error) {
		this.login.finishLogin(-1, WeixinLogin.getMessage("weixin_login_status_failure"));
	}

}
