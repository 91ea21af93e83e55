/*
 * Handles the reply to the account check step. On an OK status it parses the message as JSON,
 * stores result.player_id as the plugin's gameUid, and then asks the plugin for an open id for the
 * same account. If the JSON cannot be parsed or a key is missing, the plugin's handler gets an
 * ERROR with the localized server_error text. A non-OK status is passed to that handler unchanged.
 */
package com.dorribex.android.noui.impl;

import android.util.Log;

import com.dorribex.android.noui.bean.Account;
import com.s1.lib.config.AppConfig;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response result for retrieving the game uid of the account.
 *
 */
final class AccountCheckCallback implements PluginResultHandler2 {
    final UserLoginPlugin plugin;
    final Account account;

    AccountCheckCallback(UserLoginPlugin pPlugin, Account pAccount) {
        this.plugin = pPlugin;
        account = pAccount;
    }

    @Override
    public final void onHandlePluginResult(PluginResult2 result) {
        if (PluginResult2.ResultStatus.OK == result.getStatus()) {
            if (AppConfig.debug) {
                Log.d("UserLoginPlugin", "onAccountRetrieveSucceeded checkUid result:" + result.getMessage());
            }
            try {
                JSONObject jsonObject = new JSONObject(result.getMessage());
                if (jsonObject != null) {
                    JSONObject dataJsonObject = jsonObject.getJSONObject("result");
                    // gameUid has to be set before requestOpenId, because both open id callbacks
                    // copy plugin.gameUid into the login result they build.
                    plugin.gameUid = dataJsonObject.getString("player_id");
                    if (AppConfig.debug) {
                        Log.d("UserLoginPlugin", "result data json:" + dataJsonObject.toString()
                                + " | GameUid:" + plugin.gameUid);
                    }
                    plugin.requestOpenId(account);
                } else {
                    plugin.pluginHandler.onHandlePluginResult(new PluginResult2(PluginResult2.ResultStatus.ERROR, plugin.getString("server_error")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                plugin.pluginHandler.onHandlePluginResult(new PluginResult2(PluginResult2.ResultStatus.ERROR, plugin.getString("server_error")));
            }
        } else {
            plugin.pluginHandler.onHandlePluginResult(result);
        }
    }
}
