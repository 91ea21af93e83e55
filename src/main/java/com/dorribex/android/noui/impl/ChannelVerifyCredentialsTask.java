/*
 * Sends a GET to the "account/verify_credentials" URL built with flag 257, carrying the SDK
 * version, game version, channel id, init flag and device ids. The request uses requestMax(3) and
 * an Authorization header for the same URL, flag and method. The reply goes to a
 * ChannelAccountInfoCallback, which reads this task's login, callback and accountCallback fields.
 */
package com.dorribex.android.noui.impl;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.HttpManager;
import com.ixlavik.lingdo.utilities.basic.net.okhttp.HttpRequest;
import com.s1.lib.internal.ApiHelper;
import com.s1.lib.internal.AppContext;
import com.s1.lib.plugin.PluginResultHandler2;
import com.s1.lib.udid.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Runnable that checks the stored credentials with the server and hands the account to
 * ChannelAccountInfoCallback.
 */
final class ChannelVerifyCredentialsTask implements Runnable {
	final UserLoginPlugin login;
	final boolean initFlag;
    final PluginResultHandler2 callback;
    final UserLoginPlugin.LoginListener accountCallback;

    ChannelVerifyCredentialsTask(UserLoginPlugin plogin, boolean pinitFlag, PluginResultHandler2 pcallback, UserLoginPlugin.LoginListener paccountCallback) {
    	login = plogin;
    	initFlag = pinitFlag;
        callback = pcallback;
        accountCallback = paccountCallback;
    }

    @Override
    public void run() {

		Map<String, String> params = new HashMap<String, String>();
	  	params.put("sdk_version", "2.0");
	  	// game_version is the app's version name, read through login.context.
	  	params.put("game_version", DeviceInfo.getVersionName(login.context));
	  	params.put("channel_id", AppContext.getInstance().getChannelId());
		// initFlag true sends "1" and false sends "0".
		params.put("init", initFlag ? "1" : "0");
		params.put("sign_version", "0");
		// The same urlString, flag 257 and "GET" also sign the Authorization header below, so they
		// must change together.
		final String urlString = ApiHelper.RequestBuilder.buildUrl("account/verify_credentials",  257);

	  	if (AppContext.getInstance() != null) {
	  		params.put("nudid", AppContext.getInstance().getNudid());
	  		params.put("udid", AppContext.getInstance().getUdid());
	  	}

        final HttpRequest req = HttpRequest.convert(urlString, params).requestMax(3).method(HttpRequest.Method.GET)
        		.addHeader("Authorization", ApiHelper.getAuthorization(urlString, 257, "GET"));

        HttpManager.loadHttpRequest(req, new ChannelAccountInfoCallback(this));

    }


}
