/*
 * Turns a successful open id reply into a login result. It merges the plugin's extra info and game
 * uid, the account's game id and player fields, and the returned open and session ids into a
 * ResultData. It then logs a login track, hands an OK result to the given handler and notifies the
 * plugin's login listener. On failure it stores IsAuthorized as false in the app context, saves
 * it, and sends a bare ERROR result.
 */
package com.dorribex.android.noui.impl;

import android.text.TextUtils;
import android.util.Log;

import com.dorribex.android.noui.bean.Account;
import com.dorribex.android.noui.bean.SocialLoginId;
import com.s1.data.json.ResultData;
import com.s1.lib.config.AppConfig;
import com.s1.lib.internal.AppContext;
import com.s1.lib.internal.ResponseListener;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultStatus;
import com.s1.lib.plugin.PluginResultHandler2;

/**
 * Response listener for retrieving open id.
 *
 */
final class ChannelOpenIdCallback implements ResponseListener {

    final Account account;
    final PluginResultHandler2 listener;
    final UserLoginPlugin channelLogin;

    ChannelOpenIdCallback(UserLoginPlugin pChannelLogin, Account pAccount, PluginResultHandler2 listener) {
        this.channelLogin = pChannelLogin;
        account = pAccount;
        this.listener = listener;
    }

    @Override
    public final void onSuccess(Object data) {
        if (AppConfig.debug) {
            Log.i("UserLoginPlugin", "Open id & session id are got.");
        }
        // data is cast without a check, so the request that uses this listener must deliver a
        // SocialLoginId.
        SocialLoginId id = (SocialLoginId) data;
        ResultData resultData = new ResultData();
        //extra info
        resultData.put("extra_info", channelLogin.extraInfo);
        //game id
        resultData.put("game_id", account.game.id);
        // openid and session id
        resultData.put("open_id", id.openid);
        resultData.put("session_id", id.sessionid);
        // avatar, uid, nickname
        resultData.put("avatarUrl", account.player.avatar_url);
        resultData.put("username", account.player.nickname);
        resultData.put("nickname", account.player.nick_name);
        resultData.put("userID", account.player.id);
        //game uid
        resultData.put("gameUid", channelLogin.gameUid);
        // loginStatus is 4 when the player has a non-empty phone and 6 otherwise; for example, a
        // null phone or "" gives 6.
        int loginStatus;
        String phone = account.player.phone;
        if (! TextUtils.isEmpty(phone)) {
            loginStatus =4;
        } else {
            loginStatus =6;
        }
        resultData.put("loginStatus", loginStatus);

        //log track
        channelLogin.dlogLoginTrack(account.player.id, id.openid, account.game.id);

        PluginResult2 result = new PluginResult2(ResultStatus.OK, resultData);
        // invoke result handler of plug-in
        if (listener != null) {
            listener.onHandlePluginResult(result);
            if (AppConfig.debug) {
                Log.d("UserLoginPlugin", "login response result:" + result.getMessage());
            }
        }
        //invoke login listener
        channelLogin.invokeOnLoginListener();
    }

    @Override
    public final void onFail(ServerError error) {
        // The flag is saved before the handler hears of the failure, and no login listener is
        // notified on this path.
        AppContext.getInstance().setValue("IsAuthorized", Boolean.FALSE);
        AppContext.getInstance().save();
        if (listener != null) {
            PluginResult2 result = new PluginResult2(ResultStatus.ERROR);
            listener.onHandlePluginResult(result);
        }
        if (AppConfig.debug) {
            Log.e("UserLoginPlugin", "get openid error:" + error.toString());
        }
    }
}
