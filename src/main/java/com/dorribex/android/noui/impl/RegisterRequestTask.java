/*
 * Sends an account registration as a POST to the account/register endpoint, with an OAuth header
 * for that URL. The parsed reply reaches the supplied ResponseListener through a
 * RegisterResponseCallback. The request carries the type, either a mobile number with a verify
 * code or a nickname, the password, the channel and device ids, and the plugin's own verifycode
 * when it has one.
 */
package com.dorribex.android.noui.impl;

import android.text.TextUtils;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.HttpManager;
import com.ixlavik.lingdo.utilities.basic.net.okhttp.HttpRequest;
import com.s1.lib.internal.ApiHelper;
import com.s1.lib.internal.AppContext;
import com.s1.lib.internal.OAuthHelper;
import com.s1.lib.internal.ResponseListener;
import com.s1.lib.internal.ServerError;
import com.s1.lib.udid.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

final class RegisterRequestTask implements Runnable {
    final UserLoginPlugin plugin;
    final String registerType;
    final String username;
    final String verifyCode;
    final String password;
    final ResponseListener callback;

    RegisterRequestTask(UserLoginPlugin pPlugin, String pRegisterType, String pUsername,
            String pVerifyCode, String pPassword, ResponseListener pListener) {
        this.plugin = pPlugin;
        this.registerType = pRegisterType;
        this.username = pUsername;
        this.verifyCode = pVerifyCode;
        password = pPassword;
        callback = pListener;
    }


    @Override
    public void run() {
        Map<String, String> params = new HashMap<String, String>();
        // type is left out when registerType is null or empty, and in that case the username is
        // sent as nickname.
        if(!TextUtils.isEmpty(registerType))
            params.put("type", registerType);
        // type "3" registers with a phone number
        if(!TextUtils.isEmpty(registerType) && registerType.equals("3")) {
            // verify_code comes from the constructor argument, while verifycode below comes from
            // plugin.verifyCode, so one request can carry both keys.
            params.put("mobile", username);
            params.put("verify_code", verifyCode);
        } else {
            params.put("nickname", username);
        }
        params.put("password", password);
        params.put("channel_id", AppContext.getInstance().getChannelId());
        params.put("device_identifier", DeviceInfo.getDeviceIdentifier(plugin.context));
        params.put("nudid", AppContext.getInstance().getNudid());
        params.put("sign_version", "0");
        // params for send verifycode
        if(plugin.verifyCode != null && !TextUtils.isEmpty(plugin.verifyCode))
            params.put("verifycode", plugin.verifyCode);

        String accountRegisterUrl = ApiHelper.RequestBuilder.buildUrl("account/register", 4352);
        // nudid and udid are kept in a separate map and merged into params only when a request is
        // actually sent.
        Map<String, String> udidMap = new HashMap<String, String>();
        udidMap.put("nudid", AppContext.getInstance().getNudid());
        udidMap.put("udid", AppContext.getInstance().getUdid());

        // When requests are not allowed nothing is sent and the callback gets a server error.
        if (ApiHelper.canRequest()) {
            params.putAll(udidMap);
            HttpManager.loadHttpRequest(HttpRequest.convert(accountRegisterUrl, params).method(HttpRequest.Method.POST)
                    .addHeader("Authorization", OAuthHelper.getAuthorization("POST", accountRegisterUrl)), new RegisterResponseCallback(this));
        } else {
            ServerError error = new ServerError();
            error.err_detail = plugin.getString("server_error");
            // This failure is delivered directly on the thread running this task, not through
            // RegisterResponseCallback.
            callback.onFail(error);
        }
    }
}
