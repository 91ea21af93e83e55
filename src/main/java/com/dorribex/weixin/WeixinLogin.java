package com.dorribex.weixin;

import android.text.TextUtils;
import android.util.Log;

import com.s1.lib.config.AppConfig;
import com.s1.lib.internal.ApiHelper;
import com.s1.lib.internal.AppContext;
import com.s1.lib.internal.ResponseListener;
import com.s1.lib.internal.ResponseParser;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultStatus;
import com.s1.lib.plugin.PluginResultHandler2;
import com.s1.lib.udid.DesCipher;
import com.s1.lib.udid.PrefsStore;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat login (OAuth through the WeChat app). A login gets the access token of the last login
 * while WeChat's token server still takes it (sns/auth), else a new one for the refresh token
 * (sns/oauth2/refresh_token), else it sends WeChat an auth request; WeChat answers with a code in
 * the app's entry activity (WeixinShareAbstract), which is traded for a token
 * (sns/oauth2/access_token). The tokens and the open id are kept in the preferences, encrypted with
 * the device's udid. The listener gets {"access_token", "open_id"}, a failure or a cancel. WeChat's
 * token server is the "weixin_api_url" setting.
 */
public final class WeixinLogin {
    static final String LOG_TAG = "WeixinLogin";
    /**
     * The keys under which the encrypted values are kept; renaming one loses every login already
     * saved under it.
     */
    private static final String KEY_ACCESS_TOKEN = "user_wx_wx_login_access_token";
    private static final String KEY_REFRESH_TOKEN = "user_wx_wx_logi_refresh_token";
    private static final String KEY_OPEN_ID = "user_wx_wx_login_open_id";
    private static WeixinLogin instance;

    private IWXAPI api;
    private String appId;
    private String appKey;
    private LoginListener listener;

    /** The end of a login: the token JSON, or the message of a failure or a cancel. */
    public interface LoginListener {
        void onSuccess(String result);

        void onFail(String message);

        void onCancel(String message);
    }

    private WeixinLogin() {
    }

    public static synchronized WeixinLogin getInstance() {
        if (instance == null) {
            instance = new WeixinLogin();
        }
        return instance;
    }

    /**
     * Must run before a login: without an api the auth request fails the login at once, and the
     * token requests carry appId and appKey.
     */
    void init(IWXAPI api, String appId, String appKey) {
        this.api = api;
        this.appId = appId;
        this.appKey = appKey;
    }

    void requestAccessToken(LoginListener listener) {
        // Only one login is heard at a time: a second request replaces the listener, and the first
        // never hears its end.
        this.listener = listener;
        String accessToken = saved(KEY_ACCESS_TOKEN);
        String openId = saved(KEY_OPEN_ID);
        // With no token or open id saved, or one that does not decrypt here, WeChat is asked at
        // once and the check is skipped.
        if (accessToken == null || openId == null) {
            sendAuthRequest();
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("access_token", accessToken);
        params.put("openid", openId);
        // a token the server no longer takes is refreshed with the saved refresh token
        request("sns/auth", params, new AccessTokenValidateCallback(this, accessToken, openId, saved(KEY_REFRESH_TOKEN)));
    }

    /** WeChat's answer to the auth request: its code is traded for a token. */
    void handleAuthResponse(SendAuth.Resp resp) {
        // A cancel ends the login with -2 and WeChat's own message; any other error, or an answer
        // without a code, is a failure.
        if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            finishLogin(-2, resp.errStr);
        } else if (resp.errCode != BaseResp.ErrCode.ERR_OK || TextUtils.isEmpty(resp.code)) {
            finishLogin(-1, getMessage("weixin_login_status_failure"));
        } else {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("appid", appId);
            // The app's key is sent as the secret of the code exchange.
            params.put("secret", appKey);
            params.put("code", resp.code);
            params.put("grant_type", "authorization_code");
            request("sns/oauth2/access_token", params, new AccessTokenByCodeCallback(this));
        }
    }

    /** The WeChat profile of the logged-in user, as WeChat gives it; an error before any login. */
    void getUserInfo(final PluginResultHandler2 handler) {
        String accessToken = saved(KEY_ACCESS_TOKEN);
        String openId = saved(KEY_OPEN_ID);
        if (accessToken == null || openId == null) {
            handler.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR, getMessage("weixin_login_status_failure")));
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("access_token", accessToken);
        params.put("openid", openId);
        request("sns/userinfo", params, new ResponseListener() {
            @Override
            public void onSuccess(Object result) {
                boolean failed;
                try {
                    // A reply with a nonzero "errcode", or one that is not JSON, is an error;
                    // either way the handler gets the reply itself.
                    failed = new JSONObject(String.valueOf(result)).optInt("errcode", 0) != 0;
                } catch (JSONException e) {
                    failed = true;
                }
                handler.onHandlePluginResult(new PluginResult2(failed ? ResultStatus.ERROR : ResultStatus.OK, result));
            }

            @Override
            public void onFail(ServerError error) {
                handler.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR, getMessage("weixin_login_status_failure")));
            }
        });
    }

    /** Ends the login: 0 with the token JSON, -2 cancelled, else failed. */
    void finishLogin(int code, String data) {
        // The listener is cleared before it is called, so a login ends once; a later finishLogin
        // with no login under way only logs.
        LoginListener l = listener;
        listener = null;
        if (AppConfig.DEBUG) {
            Log.d(LOG_TAG, "finishLogin " + code);
        }
        if (l == null) {
            return;
        }
        if (code == 0) {
            l.onSuccess(data);
        } else if (code == -2) {
            l.onCancel(data);
        } else {
            l.onFail(data);
        }
    }

    /** The refresh token is no longer taken either: the saved tokens are dropped and WeChat asked. */
    void notifyTokenError() {
        // All three are dropped, so the next login does not try the stale tokens again.
        PrefsStore.remove(KEY_ACCESS_TOKEN);
        PrefsStore.remove(KEY_REFRESH_TOKEN);
        PrefsStore.remove(KEY_OPEN_ID);
        sendAuthRequest();
    }

    /** The saved access token is no longer taken: a new one for the refresh token, or WeChat asked. */
    static void refreshAccessToken(WeixinLogin login, String refreshToken) {
        // Without a refresh token there is nothing to refresh: the saved login is dropped and
        // WeChat asked.
        if (TextUtils.isEmpty(refreshToken)) {
            login.notifyTokenError();
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("appid", login.appId);
        params.put("grant_type", "refresh_token");
        params.put("refresh_token", refreshToken);
        login.request("sns/oauth2/refresh_token", params, new TokenSaveCallback(login));
    }

    static String getMessage(String key) {
        // Before the plugin has its resources, the key itself serves as the message.
        return WeixinPlugin.resourceManager == null ? key : WeixinPlugin.resourceManager.getString(key);
    }

    private void sendAuthRequest() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login" + System.currentTimeMillis();
        // A false from sendReq, like a missing api, fails the login at once, as WeChat will never
        // answer.
        if (api == null || !api.sendReq(req)) {
            finishLogin(-1, getMessage("weixin_login_status_failure"));
        }
    }

    private void request(String path, HashMap<String, Object> params, ResponseListener callback) {
        String host = AppContext.getInstance().getConfig("weixin_api_url");
        // Without the host setting no request is made: the callback fails at once, on the caller's
        // thread, as a network error.
        if (TextUtils.isEmpty(host)) {
            callback.onFail(ResponseParser.NETWORK);
            return;
        }
        // Every call is a GET; the path is appended to the host as it stands, so the host setting
        // must end with a slash.
        ApiHelper.request("GET", host + path, params, 0, null, callback);
    }

    /** The saved value, or null when there is none or it was saved on another device. */
    private static String saved(String key) {
        String value = PrefsStore.getString(key);
        try {
            // Values are decrypted with this device's udid; one whose decryption throws reads as
            // none, which sends the login to WeChat.
            return value == null ? null : new DesCipher(AppContext.getInstance().getUdid()).decrypt(value);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
