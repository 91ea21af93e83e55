/*
 * Handles a uid-check result. For OK, it parses the message as JSON, stores result.player_id in
 * login.gameUid and continues with login.requestOpenId for the same account and callback. A JSON
 * error becomes an ERROR with the plugin's "server_error" string. Any non-OK result is passed on
 * to callback unchanged.
 */
package com.dorribex.android.noui.impl;

import android.util.Log;

import com.dorribex.android.noui.bean.Account;
import com.s1.lib.config.AppConfig;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultStatus;
import com.s1.lib.plugin.PluginResultHandler2;

import org.json.JSONException;
import org.json.JSONObject;

final class UidCheckResultHandler implements PluginResultHandler2 {
    final UserLoginPlugin login;
    final Account account;
    final PluginResultHandler2 callback;

    UidCheckResultHandler(UserLoginPlugin plogin, Account paccount, PluginResultHandler2 pcallback) {
        login = plogin;
        account = paccount;
        callback = pcallback;
    }

    @Override
    public void onHandlePluginResult(PluginResult2 result) {
        if (ResultStatus.OK == result.getStatus()) {
            if (AppConfig.DEBUG) {
                Log.d("UserLoginPlugin", "onAccountRetrieveSucceeded checkUid result:" + result.getMessage());
            }
            try {
                // For example, {"result":{"player_id":"p1"}} sets gameUid to "p1". A missing
                // "result" or "player_id" throws a JSONException and leads to the ERROR below.
                JSONObject resultJsonObject = new JSONObject(result.getMessage());
                if (resultJsonObject != null) {
                    JSONObject resultDataJsonObject = resultJsonObject.getJSONObject("result");
                    login.gameUid = resultDataJsonObject.getString("player_id");
                    if (AppConfig.DEBUG) {
                        Log.d("UserLoginPlugin", "result data json:" + resultDataJsonObject.toString() + " | GameUid:" + login.gameUid);
                    }
                    // gameUid is stored before requestOpenId runs.
                    login.requestOpenId(account, callback);
                } else {
                    callback.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR, login.getString("server_error")));
                }

            } catch (JSONException e) {
                e.printStackTrace();
                callback.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR, login.getString("server_error")));
            }
        } else {
            callback.onHandlePluginResult(result);
        }
    }
}
