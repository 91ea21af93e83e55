/*
 * Turns the result of a user-info request into a UserInfo object for a waiting caller. An OK
 * result whose data is a Gson JsonObject is copied field by field into a UserInfo. That object is
 * stored in holder.result and sent to holder.callback. A non-OK result is stored and sent as ERROR
 * with a fixed message. Because holder.result is assigned before each callback, it holds the last
 * outcome reported.
 */
package com.dorribex.android.noui.impl;

import android.util.Log;

import com.ixlavik.single.pack.entity.UserInfo;
import com.s1.lib.config.SdkConfig;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultStatus;
import com.s1.lib.plugin.PluginResultHandler2;
import com.google.gson.JsonObject;

final class UserInfoResultHandler implements PluginResultHandler2 {
    final PluginResultHolder holder;

    UserInfoResultHandler(PluginResultHolder caller) {
        this.holder = caller;
    }

    @Override
    public final void onHandlePluginResult(PluginResult2 pluginResult) {
        if (SdkConfig.debug) {
            CharSequence obj = "requestUserInfo onSuccess:" + pluginResult.getData();
            if (obj != null) {
                Log.d("UserLoginPlugin", obj.toString());
            }
        }
        if (ResultStatus.OK == pluginResult.getStatus()) {
            Object jsonRet = pluginResult.getData();
            // An OK result whose data is not a JsonObject produces no callback at all, so the
            // caller is never notified.
            if (jsonRet instanceof JsonObject) {
                JsonObject jObj = (JsonObject) jsonRet;
                UserInfo userInfo = new UserInfo();
                // All six keys must be present and non-null; JsonObject.get returns null for a
                // missing key, so the read throws and nothing is reported.
                userInfo.openId = jObj.get("open_id").getAsString();
                userInfo.sessionId = jObj.get("session_id").getAsString();
                userInfo.userId = jObj.get("userID").getAsString();
                userInfo.gameId = jObj.get("game_id").getAsString();
                userInfo.userName = jObj.get("username").getAsString();
                // loginStatus is the one numeric field; getAsInt also accepts a JSON string
                // holding a number.
                userInfo.loginStatus = jObj.get("loginStatus").getAsInt();
                // Assigned before the callback, so the callback can read the same result from the
                // holder.
                holder.result = new PluginResult2(ResultStatus.OK, userInfo);
                holder.callback.onHandlePluginResult(holder.result);
            }
        } else {
            holder.result = new PluginResult2(ResultStatus.ERROR, "get userInfo failed");
            holder.callback.onHandlePluginResult(holder.result);
        }
    }
}
