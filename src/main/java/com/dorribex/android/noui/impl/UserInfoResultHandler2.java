package com.dorribex.android.noui.impl;

import android.util.Log;

import com.ixlavik.single.pack.entity.UserInfo;
import com.s1.lib.config.AppConfig;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultStatus;
import com.s1.lib.plugin.PluginResultHandler2;

/**
 * Turns a raw user info result into a UserInfo object and stores it on the holder before notifying
 * the holder's callback.
 */
final class UserInfoResultHandler2 implements PluginResultHandler2 {
    final ResultCallbackHolder owner;

    UserInfoResultHandler2(ResultCallbackHolder powner) {
        owner = powner;
    }

    @Override
    public void onHandlePluginResult(PluginResult2 result) {
        if (AppConfig.DEBUG) {
            Log.i("UserChannelLogin", "requestUserInfo onSuccess:" + result.getContent());
        }

        if (ResultStatus.OK == result.getStatus()) {
            Object o = result.getContent();
            // An OK result whose content is not this JSON type is ignored and the callback is
            // never called.
            if (o instanceof com.s1.e.a.z) {
                com.s1.e.a.z userInfoJson = (com.s1.e.a.z) o;
                UserInfo userInfo = new UserInfo();
                userInfo.openId = userInfoJson.b("open_id").b();
                userInfo.sessionId = userInfoJson.b("session_id").b();
                userInfo.userId = userInfoJson.b("userID").b();
                userInfo.gameId = userInfoJson.b("game_id").b();
                userInfo.userName = userInfoJson.b("username").b();
                userInfo.loginStatus = userInfoJson.b("loginStatus").h();
                owner.result = new PluginResult2(ResultStatus.OK, userInfo);
                owner.callback.onHandlePluginResult(owner.result);
            }

        } else {
            // Any non-OK status collapses to a fixed message, dropping the original error.
            owner.result = new PluginResult2(ResultStatus.ERROR, "get userInfo failed");
            owner.callback.onHandlePluginResult(owner.result);
        }
    }
}
