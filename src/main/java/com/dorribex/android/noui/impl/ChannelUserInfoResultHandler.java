/*
 * Turns a user-info plugin result into a UserInfo, stores the outcome in owner.result and then
 * passes it to owner.callback. An OK result whose content is a Gson JsonObject is mapped field by
 * field into a new UserInfo. Any non-OK result becomes an ERROR with a fixed message.
 */
package com.dorribex.android.noui.impl;

import android.util.Log;

import com.google.gson.JsonObject;
import com.ixlavik.single.pack.entity.UserInfo;
import com.s1.lib.config.AppConfig;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultStatus;
import com.s1.lib.plugin.PluginResultHandler2;

final class ChannelUserInfoResultHandler implements PluginResultHandler2 {
    final PluginResultHolder owner;

    ChannelUserInfoResultHandler(PluginResultHolder powner) {
        owner = powner;
    }

    @Override
    public void onHandlePluginResult(PluginResult2 result) {
        if (AppConfig.DEBUG) {
            Log.i("UserChannelLogin", "requestUserInfo onSuccess:" + result.getContent());
        }

        if (ResultStatus.OK == result.getStatus()) {
            Object o = result.getContent();
            // An OK result whose content is not a JsonObject sets nothing and does not call the
            // owner's callback.
            if (o instanceof JsonObject) {
                JsonObject userInfoJson = (JsonObject) o;
                UserInfo userInfo = new UserInfo();
                // Every key must be present with a value: get returns null for a missing key, and
                // the getAs call that follows then throws.
                userInfo.openId = userInfoJson.get("open_id").getAsString();
                userInfo.sessionId = userInfoJson.get("session_id").getAsString();
                userInfo.userId = userInfoJson.get("userID").getAsString();
                userInfo.gameId = userInfoJson.get("game_id").getAsString();
                userInfo.userName = userInfoJson.get("username").getAsString();
                userInfo.loginStatus = userInfoJson.get("loginStatus").getAsInt();
                // owner.result is assigned before the callback runs, so the callback can also read
                // it from owner.
                owner.result = new PluginResult2(ResultStatus.OK, userInfo);
                owner.callback.onHandlePluginResult(owner.result);
            }

        } else {
            owner.result = new PluginResult2(ResultStatus.ERROR, "get userInfo failed");
            owner.callback.onHandlePluginResult(owner.result);
        }
    }
}
