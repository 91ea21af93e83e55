package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for QQ's open SDK (a sign-in and share service, not rebuilt here): the signed-in QQ
 * user's profile. It answers from the session: a valid one gets its user (a nickname made from the
 * open id), any other the error QQ gives for a token that is not valid.
 */
public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        if (token == null || !token.isSessionValid() || token.getOpenId() == null) {
            listener.onError(new UiError(100030, "access token not valid", null));
            return;
        }
        try {
            // QQ's SDK fetches this profile from QQ; here it is built locally and needs a
            // six-character open id.
            listener.onComplete(new JSONObject().put("ret", 0).put("msg", "")
                    .put("nickname", "QQ" + token.getOpenId().substring(0, 6)));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, e.getMessage(), null));
        }
    }
}
