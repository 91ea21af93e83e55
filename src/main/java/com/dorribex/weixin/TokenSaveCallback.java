/*
 * Handles a token reply: an errcode triggers notifyTokenError on the login; otherwise the access
 * token, refresh token and openid are each stored encrypted with a udid-keyed DesCipher, and
 * finishLogin gets 0 with access_token and open_id. Parse errors, missing fields and request
 * failures all finish with -1 and the login-failure message.
 */
package com.dorribex.weixin;

import com.s1.lib.internal.AppContext;
import com.s1.lib.internal.ResponseListener;
import com.s1.lib.internal.ServerError;
import com.s1.lib.udid.DesCipher;
import com.s1.lib.udid.PrefsStore;

import java.util.HashMap;

import org.json.JSONObject;

final class TokenSaveCallback implements ResponseListener {

	final WeixinLogin login;

	TokenSaveCallback(WeixinLogin login) {
		this.login = login;
	}

	@Override
	public final void onSuccess(Object response) {
		try {
			String result = response.toString();
			JSONObject json = new JSONObject(result);
			if (!json.isNull("errcode")) {
				this.login.notifyTokenError();
			} else {
				String accessToken = json.getString("access_token");
				String openId = json.getString("openid");
				String refreshToken = json.getString("refresh_token");
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("access_token", accessToken);
				map.put("open_id", openId);
				// These storage keys match the ones AccessTokenByCodeCallback writes, so both
				// paths leave the same saved login state.
				PrefsStore.putString("user_wx_wx_login_access_token",
						new DesCipher(AppContext.getInstance().getUdid()).encrypt(accessToken));
				PrefsStore.putString("user_wx_wx_logi_refresh_token",
						new DesCipher(AppContext.getInstance().getUdid()).encrypt(refreshToken));
				PrefsStore.putString("user_wx_wx_login_open_id",
						new DesCipher(AppContext.getInstance().getUdid()).encrypt(openId));
				JSONObject data = new JSONObject(map);
				this.login.finishLogin(0, data.toString());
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
