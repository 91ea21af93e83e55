/*
 * Builds a GET request to the account/verify_credentials endpoint and sends it through
 * HttpManager. The request carries the SDK version, the app version name, the channel id, the init
 * flag, the sign version and the device ids, plus an Authorization header computed for the same
 * URL and method. The reply goes to an AccountInfoResponseCallback that holds this task, so the
 * task's fields are the context that callback reads.
 */
package com.dorribex.android.noui.impl;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.HttpManager;
import com.ixlavik.lingdo.utilities.basic.net.okhttp.HttpRequest;
import com.s1.lib.internal.ApiHelper;
import com.s1.lib.internal.AppContext;
import com.s1.lib.udid.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Runnable to request verify_credentials interface.
 *
 */
final class AccountInfoRequestTask implements Runnable {

    final UserLoginPlugin plugin;
    final UserLoginPlugin.LoginListener callback;
    final boolean forceRefresh;
    /**
     * init is sent as "1" when this is true and "0" otherwise, so the parameter is always present.
     */
    final boolean initFlag;

    AccountInfoRequestTask(UserLoginPlugin pPlugin, boolean pInitFlag, boolean pForceRefresh, UserLoginPlugin.LoginListener pCallback) {
        this.plugin = pPlugin;
        this.initFlag = pInitFlag;
        this.forceRefresh = pForceRefresh;
        this.callback = pCallback;
    }

    @Override
    public void run() {
        Map<String, String> params = new HashMap<String, String>();

        //set sdk verion
        params.put("sdk_version", "2.0");
        params.put("game_version",DeviceInfo.getVersionName(plugin.context));

        //set channel id
        params.put("channel_id",AppContext.getInstance().getChannelId());
        // add this fixed param:init
        if (initFlag) {
            params.put("init", "1");
        } else {
            params.put("init", "0");
        }
        // add sign version
        params.put("sign_version", "0");
        // The same URL string and code are passed to buildAuthorization below, so the signed
        // header matches the request target.
        String accountVerifyCredentials = ApiHelper.RequestBuilder.buildUrl("account/verify_credentials", 257);

        // nudid and udid are sent only when an AppContext instance is available.
        if (AppContext.getInstance() != null) {
            params.put("nudid", AppContext.getInstance().getNudid());
            params.put("udid", AppContext.getInstance().getUdid());
        }

        // Retried up to 3 times; forceRefresh and callback are read by AccountInfoResponseCallback
        // through this task.
        HttpManager.loadHttpRequest(HttpRequest.convert(accountVerifyCredentials, params).
                requestMax(3).
                method(HttpRequest.Method.GET).
                addHeader("Authorization", ApiHelper.buildAuthorization(accountVerifyCredentials, 257, "GET")), new AccountInfoResponseCallback(this));
    }
}
