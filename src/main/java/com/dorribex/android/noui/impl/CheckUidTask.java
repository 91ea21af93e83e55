/*
 * Asks the server which player id belongs to a given uid in the plugin's game. run() collects
 * game_id, uid and both device ids. It then sends a POST through HttpManager, with an
 * Authorization header built by ApiHelper for the same url. The reply goes to a UidCheckCallback
 * that holds this task, which is how the reply reaches the plugin, uid and callback; run itself
 * never calls the callback.
 */
package com.dorribex.android.noui.impl;

import android.util.Log;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.HttpManager;
import com.ixlavik.lingdo.utilities.basic.net.okhttp.HttpRequest;
import com.s1.lib.config.SdkConfig;
import com.s1.lib.internal.ApiHelper;
import com.s1.lib.internal.AppContext;
import com.s1.lib.plugin.PluginResultHandler2;

import java.util.HashMap;

final class CheckUidTask implements Runnable {
    final PluginResultHandler2 callback;
    final UserLoginPlugin plugin;
    final String uid;

    CheckUidTask(UserLoginPlugin userLoginPlugin, String uid, PluginResultHandler2 pluginResultHandler2) {
        this.plugin = userLoginPlugin;
        this.uid = uid;
        this.callback = pluginResultHandler2;
    }

    @Override
    public final void run() {
        HashMap hashMap = new HashMap();
        hashMap.put("game_id", this.plugin.gameId);
        hashMap.put("uid", this.uid);
        // The same url string is passed to buildAuthorization below, so the signed url and the
        // requested url cannot drift apart.
        String url = SdkConfig.baseUrl + "account/getPlayerId";
        if (SdkConfig.debug) {
            Log.d("UserLoginPlugin", "checkUid url:" + url + ",userId:" + this.uid + ",gameid:" + this.plugin.gameId);
        }
        // The device ids are added after the debug line, so they do not appear in that log entry.
        hashMap.put("nudid", AppContext.getInstance().getNudid());
        hashMap.put("udid", AppContext.getInstance().getUdid());
        HttpManager.loadHttpRequest(HttpRequest.convert(url, hashMap).method(HttpRequest.Method.POST)
                .addHeader("Authorization", ApiHelper.buildAuthorization(url, 4353, "POST")), new UidCheckCallback(this));
    }
}
