/*
 * Logs the current player out on the login server and, when the server accepts, wipes the locally
 * stored session. run() sends the userHelper's last uid to the chosen host and parses the reply. A
 * ServerError is reported as ERROR with its text. Any other reply clears userHelper and the token
 * and user keys in AppContext, commits them, and then reports OK with the reply text. With a null
 * callback the outcome shows only in the cleared state.
 */
package com.dorribex.android.noui.impl;

import android.util.Log;

import com.s1.lib.config.SdkConfig;
import com.s1.lib.http.HttpResponse;
import com.s1.lib.internal.ApiHelper;
import com.s1.lib.internal.ApiHelper.RequestBuilder;
import com.s1.lib.internal.AppContext;
import com.s1.lib.internal.ResponseParser;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultStatus;
import com.s1.lib.plugin.PluginResultHandler2;

import java.util.HashMap;

final class AccountLogoutTask implements Runnable {
    /**
     * May be null; both outcome branches check it before use, so a fire-and-forget logout is
     * allowed.
     */
    final PluginResultHandler2 callback;
    final UserLoginPlugin plugin;

    AccountLogoutTask(UserLoginPlugin userLoginPlugin, PluginResultHandler2 pluginResultHandler2) {
        this.plugin = userLoginPlugin;
        this.callback = pluginResultHandler2;
    }

    @Override
    public final void run() {
        HashMap hashMap = new HashMap();
        // The uid is read again for the debug line below, so both show the same value as long as
        // userHelper is not changed in between.
        hashMap.put("playerId", this.plugin.userHelper.getLastUid());
        // Environment 1 and 2 each select their own host and any other value falls back to a
        // third; every host ends in "/" because the endpoint path is appended directly.
        String url = SdkConfig.environment == 1 ? "https://login.host.example:443/" : SdkConfig.environment == 2 ? "http://staging.host.example/" : "http://192.168.2.181:8091/";
        // The app's "login_server_url" setting, when it has one, names the login host instead.
        String setting = AppContext.getInstance().getConfig("login_server_url");
        if (setting != null && setting.length() > 0) {
            url = setting;
        }
        String url2 = url + "oauth/unauthenticate";
        CharSequence obj = "sdkNoUiAccountLogout url:" + url2 + ",userid:" + this.plugin.userHelper.getLastUid();
        if (SdkConfig.debug) {
            if (obj != null) {
                Log.d("UserLoginPlugin", obj.toString());
            }
        }
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setMethod("POST");
        requestBuilder.setFlags(257);
        requestBuilder.setTimeout(15000L);
        requestBuilder.setUrl(url2);
        requestBuilder.setParams(hashMap);
        HttpResponse response = requestBuilder.build().execute(ApiHelper.getClient());
        // parseAs(null) yields either a ServerError or the parsed reply, and the instanceof test
        // below is the only thing that tells failure from success.
        Object jObj = new ResponseParser(response).parseAs(null);
        obj = "logout respon:" + jObj.toString();
        if (SdkConfig.debug) {
            if (obj != null) {
                Log.d("UserLoginPlugin", obj.toString());
            }
        }
        if (jObj instanceof ServerError) {
            ServerError err = (ServerError) jObj;
            if (this.callback != null) {
                this.callback.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR, err.toString()));
            }
        } else {
            // Token and user fields are blanked with empty strings before clearAll, so the stored
            // values are overwritten with blanks as well as cleared.
            this.plugin.userHelper.saveToken("", "");
            this.plugin.userHelper.saveUser("", "", "", "");
            this.plugin.userHelper.clearAll();
            AppContext instance = AppContext.getInstance();
            // The AppContext mirror is reset too: the empty token pair plus is_token_ready false
            // lets any reader of these keys see that no session exists.
            instance.put("access_token", "");
            instance.put("token_secret", "");
            instance.put("is_token_ready", Boolean.valueOf(false));
            instance.put("Userid", "");
            instance.put("Username", "");
            obj = "phone:" + this.plugin.userHelper.getPlayerPhone();
            if (SdkConfig.debug) {
                if (obj != null) {
                    Log.d("UserLoginPlugin", obj.toString());
                }
            }
            // A single commit follows every put, the same put-then-commit order OauthRequestTask
            // uses for the nickname.
            instance.commit();
            if (this.callback != null) {
                this.callback.onHandlePluginResult(new PluginResult2(ResultStatus.OK, jObj.toString()));
            }
        }
    }
}
