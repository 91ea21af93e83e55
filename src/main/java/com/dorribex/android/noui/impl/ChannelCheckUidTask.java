/*
 * A Runnable that asks the server for the player id of the account's game and user. It builds a
 * POST to SERVER_URL + "account/getPlayerId" with game_id, uid and the two device ids. It adds an
 * Authorization header and sends the request through HttpManager with a ChannelCheckUidCallback
 * bound to this task, which reports to callback.
 */
package com.dorribex.android.noui.impl;

import android.util.Log;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.HttpManager;
import com.ixlavik.lingdo.utilities.basic.net.okhttp.HttpRequest;
import com.dorribex.android.noui.bean.Account;
import com.s1.lib.config.AppConfig;
import com.s1.lib.internal.ApiHelper;
import com.s1.lib.internal.AppContext;
import com.s1.lib.plugin.PluginResultHandler2;

import java.util.HashMap;
import java.util.Map;

final class ChannelCheckUidTask implements Runnable {
	final UserLoginPlugin login;
	final Account account;
    final PluginResultHandler2 callback;

    ChannelCheckUidTask(UserLoginPlugin plogin, Account paccount, PluginResultHandler2 pcallback) {
        login = plogin;
    	account = paccount;
        callback = pcallback;
    }

    @Override
    public void run() {
        // account, account.game and account.player must all be non-null, or run throws a
        // NullPointerException.
        final String gid = account.game.id;
        final String userId = account.player.id;

        Map<String, String> params = new HashMap<String, String>();
        params.put("game_id", gid);
        params.put("uid", userId);

        // The URL is built by plain concatenation, not by RequestBuilder.buildUrl.
        final String urlString = AppConfig.SERVER_URL + "account/getPlayerId";


        if (AppConfig.DEBUG) {
            Log.d("UserLoginPlugin", "checkUid url:" + urlString + ",userId:" + userId + ",gameid:" + gid);
        }

      	// AppContext must already exist here; unlike ChannelVerifyCredentialsTask there is no null check.
      	params.put("nudid", AppContext.getInstance().getNudid());
      	params.put("udid", AppContext.getInstance().getUdid());
    	// The header takes the same URL and "POST" as the request itself, so changing one without
    	// the other makes them disagree.
    	final HttpRequest req = HttpRequest.convert(urlString, params).method(HttpRequest.Method.POST)
	    		.addHeader("Authorization", ApiHelper.getAuthorization(urlString, 4353, "POST"));
        HttpManager.loadHttpRequest(req, new ChannelCheckUidCallback(this));
    }

}
