/*
 * Fetches a captcha picture for this device and reports the parsed reply. run() sends the device
 * nudid as "verifyid" to the chosen captcha host plus "getpic", using a GET with a 15-second
 * timeout. It parses the reply with ResponseParser.parse(). A ServerError is reported as ERROR
 * carrying the error object itself; anything else is reported as OK carrying the parsed object.
 * With a null callback the result is dropped.
 */
package com.dorribex.android.noui.impl;

import android.util.Log;

import com.s1.lib.config.SdkConfig;
import com.s1.lib.http.HttpCall;
import com.s1.lib.http.HttpResponse;
import com.s1.lib.internal.ApiHelper;
import com.s1.lib.internal.ApiHelper.RequestBuilder;
import com.s1.lib.internal.AppContext;
import com.s1.lib.internal.ResponseParser;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultStatus;
import com.s1.lib.plugin.PluginResultHandler2;

import java.util.HashMap;

final class VerifyCodeFetchTask implements Runnable {
    final PluginResultHandler2 callback;
    final UserLoginPlugin plugin;

    VerifyCodeFetchTask(UserLoginPlugin userLoginPlugin, PluginResultHandler2 pluginResultHandler2) {
        this.plugin = userLoginPlugin;
        this.callback = pluginResultHandler2;
    }

    @Override
    public final void run() {
        HashMap hashMap = new HashMap();
        hashMap.put("verifyid", AppContext.getInstance().getNudid());
        String url;
        // Environments 3 and 4 share one host; every other value, 1 and 2 included, uses the
        // default captcha host.
        if (SdkConfig.environment == 3 || SdkConfig.environment == 4) {
            url = "http://192.168.2.44:8082/";
        } else {
            url = "http://captcha.host.example/";
        }
        // The app's "captcha_server_url" setting, when it has one, names the captcha host instead.
        String setting = AppContext.getInstance().getConfig("captcha_server_url");
        if (setting != null && setting.length() > 0) {
            url = setting;
        }
        // "getpic" is appended directly, so the host, including a configured one, must end in "/"
        // or the two run together.
        String url2 = url + "getpic";
        CharSequence obj = "getVerifyCode url:" + url2;
        if (SdkConfig.debug) {
            if (obj != null) {
                Log.d("UserLoginPlugin", obj.toString());
            }
        }
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setMethod("GET");
        requestBuilder.setFlags(16777216);
        requestBuilder.setTimeout(15000L);
        requestBuilder.setUrl(url2);
        requestBuilder.setParams(hashMap);
        HttpCall request = requestBuilder.build();
        HttpResponse response = request.execute(ApiHelper.getClient());
        // Uses parse() rather than the parseAs(null) seen in the other tasks, and the result is
        // passed on as whatever type it parsed to.
        Object res = new ResponseParser(response).parse();
        if (res instanceof ServerError) {
            ServerError err = (ServerError) res;
            if (this.callback != null) {
                // The ERROR result carries the ServerError object rather than its text, unlike the
                // other tasks, so the handler must expect an object here.
                this.callback.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR, err));
            }
        } else if (this.callback != null) {
            this.callback.onHandlePluginResult(new PluginResult2(ResultStatus.OK, res));
        }
    }
}
