/*
 * Completes a login once the open id request succeeds. It records the open id on the plugin, may
 * store the account in the LedouAccountStore, builds the plugin's User, and assembles a ResultData
 * with ids, player fields, game uid and a login status. It then logs the register and login
 * tracks, sends an OK result to the plugin's handler and notifies the login listener. On failure
 * it clears the plugin's authorized flag, persists IsAuthorized as false and reports a bare ERROR.
 */
package com.dorribex.android.noui.impl;

import android.text.TextUtils;
import android.util.Log;

import com.dorribex.android.noui.bean.Account;
import com.dorribex.android.noui.bean.LedouAccounts;
import com.dorribex.android.noui.bean.SocialLoginId;
import com.dorribex.android.noui.store.LedouAccountStore;
import com.s1.data.json.ResultData;
import com.s1.lib.config.AppConfig;
import com.s1.lib.internal.AppContext;
import com.s1.lib.internal.ResponseListener;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultStatus;

/**
 * Response listener for retrieving open id.
 *
 */
final class OpenIdLoginCallback implements ResponseListener {

    final Account account;
    final UserLoginPlugin plugin;

    OpenIdLoginCallback(UserLoginPlugin pPlugin, Account pAccount) {
        plugin = pPlugin;
        account = pAccount;
    }

    @Override
    public final void onSuccess(Object data) {
        if (AppConfig.debug) {
            Log.i("UserLoginPlugin", "Open id & session id are got.");
        }
        SocialLoginId id = (SocialLoginId) data;
        plugin.openId = id.openid;
        // With account saving on and loginStep 1, the stored username is the phone when one exists
        // and the nickname starts with "player"; otherwise it is the nickname. For example,
        // nickname "player123" with a phone stores the phone.
        if (AppConfig.isSaveAccountEnabled() && plugin.loginStep == 1) {
            LedouAccounts info = new LedouAccounts();
            if(!TextUtils.isEmpty(account.player.phone) && account.player.nickname.startsWith("player"))
                info.username = account.player.phone;
            else
                info.username = account.player.nickname;
            info.appkey = AppContext.getInstance().getAppKey();
            info.openid = id.openid;
            info.token = plugin.userHelper.getToken();
            LedouAccountStore.getInstance().addAccount(info);
        }
        // With loginType 1 the entry is named by plugin.loginName and is also passed to
        // saveAccount with the secret added. The token and secret are read from the plugin's
        // userHelper at this moment.
        if (plugin.loginType == 1) {
            LedouAccounts infoSaveToast = new LedouAccounts();
            infoSaveToast.username = plugin.loginName;
            infoSaveToast.appkey = AppContext.getInstance().getAppKey();
            infoSaveToast.openid = id.openid;
            infoSaveToast.token = plugin.userHelper.getToken();
            LedouAccountStore.getInstance().addAccount(infoSaveToast);

            infoSaveToast.token = plugin.userHelper.getToken();
            infoSaveToast.secret = plugin.userHelper.getSecret();
            LedouAccountStore.getInstance().saveAccount(plugin.context, infoSaveToast);
        }
        plugin.user = new UserLoginPlugin.User();
        plugin.user.avatarUrl = account.player.avatar_url;
        plugin.user.username = account.player.nickname;
        plugin.user.userID = account.player.id;
        ResultData resultData = new ResultData();
        //extra info
        resultData.put("extra_info", plugin.extraInfo);
        //game id
        resultData.put("game_id", plugin.account.game.id);
        // openid and session id
        resultData.put("open_id", id.openid);
        resultData.put("session_id", id.sessionid);
        // avatar, uid, nickname
        resultData.put("avatarUrl", account.player.avatar_url);
        resultData.put("username", account.player.nickname);
        resultData.put("nickname", account.player.nick_name);
        resultData.put("userID", account.player.id);
        //game uid
        resultData.put("gameUid", plugin.gameUid);
        // A non-empty phone overrides loginStep with 4, so a register track is logged only when
        // loginStep is 3 and there is no phone. For example, step 3 with phone "" reports status 3
        // and logs a register track, while step 3 with a phone reports 4 and logs none.
        String phone = account.player.phone;
        if (!TextUtils.isEmpty(phone)) {
            plugin.loginStep = 4;
        }
        resultData.put("loginStatus", plugin.loginStep);

        if (3 == plugin.loginStep) {
            //register log track
            plugin.dlogRegisterTrack(account.player.id, id.openid, plugin.account.game.id);
        }
        //login log track
        plugin.dlogLoginTrack(account.player.id, id.openid, plugin.account.game.id);

        PluginResult2 result = new PluginResult2(ResultStatus.OK, resultData);
        // invoke result handler of plug-in
        if (plugin.pluginHandler != null) {
            plugin.pluginHandler.onHandlePluginResult(result);
            if (AppConfig.debug) {
                Log.d("UserLoginPlugin", "login response result:" + result.getMessage());
            }
        }
        //invoke login listener
        plugin.invokeOnLoginListener();
    }

    @Override
    public final void onFail(ServerError error) {
        plugin.authorized = false;
        AppContext.getInstance().setValue("IsAuthorized", Boolean.FALSE);
        AppContext.getInstance().save();
        if (plugin.pluginHandler != null) {
            PluginResult2 result = new PluginResult2(ResultStatus.ERROR);
            plugin.pluginHandler.onHandlePluginResult(result);
        }
        if (AppConfig.debug) {
            Log.e("UserLoginPlugin", "get openid error:" + error.toString());
        }
    }
}
