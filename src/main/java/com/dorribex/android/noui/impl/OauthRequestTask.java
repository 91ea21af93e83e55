/*
 * Sends one OAuth-signed request and passes the parsed reply to a ResponseListener, saving the
 * account nickname on the way. run() resolves the url, signs it with OAuthHelper and runs it
 * through ApiHelper's client. A ServerError goes to onFail and any other result to onSuccess. If
 * execute throws, the listener gets a synthetic 603 error instead. With a null listener the
 * request still runs, but no nickname is saved, because that step sits inside the non-null branch.
 */
package com.dorribex.android.noui.impl;

import android.util.Log;

import com.s1.lib.config.SdkConfig;
import com.s1.lib.http.HttpCall;
import com.s1.lib.http.HttpResponse;
import com.s1.lib.internal.ApiHelper;
import com.s1.lib.internal.ApiHelper.RequestBuilder;
import com.s1.lib.internal.AppContext;
import com.s1.lib.internal.ResponseListener;
import com.s1.lib.internal.ResponseParser;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.OAuthHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class OauthRequestTask implements Runnable {
    final ResponseListener callback;
    final HashMap params;
    final UserLoginPlugin plugin;
    final String method;
    final String url;

    OauthRequestTask(UserLoginPlugin userLoginPlugin, String method, String url, HashMap hashMap, ResponseListener responseListener) {
        this.plugin = userLoginPlugin;
        this.method = method;
        this.url = url;
        this.params = hashMap;
        this.callback = responseListener;
    }

    @Override
    public final void run() {
        String newUrl;
        HttpResponse response = null;
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setMethod(this.method);
        // Any url starting with "http", "https" included, is used as given; anything else is a
        // path on baseUrl, so "oauth/x" becomes baseUrl + "oauth/x".
        if (this.url.startsWith("http")) {
            newUrl = this.url;
        } else {
            newUrl = SdkConfig.baseUrl + this.url;
        }
        CharSequence obj = "requestOauth url:" + newUrl;
        if (SdkConfig.debug) {
            if (obj != null) {
                Log.d("UserLoginPlugin", obj.toString());
            }
        }
        requestBuilder.setUrl(newUrl);
        requestBuilder.setParams(this.params);
        requestBuilder.setTimeout(20000L);
        // Signed after the url is resolved, so the signature covers the full url and method
        // actually requested.
        requestBuilder.addHeader("Authorization", OAuthHelper.getAuthorization(this.method, newUrl));
        requestBuilder.setFlags(16777216);
        HttpCall request = requestBuilder.build();
        try {
            // If this throws, response stays null and the block below is skipped, so the listener
            // gets exactly one callback, the 603 failure.
            response = request.execute(ApiHelper.getClient());
        } catch (Exception exp) {
            CharSequence obj2 = "request.makeRequest exception:" + exp.getMessage();
            if (SdkConfig.debug) {
                if (obj2 != null) {
                    Log.d("UserLoginPlugin", obj2.toString());
                }
            }
            if (this.callback != null) {
                // Synthetic failure for a request that could not be executed: code 603 with a
                // fixed detail text.
                ServerError t = new ServerError();
                t.err_code = 603;
                t.err_detail = "request url Illegal";
                this.callback.onFail(t);
            }
        }
        if (response != null) {
            Object res = new ResponseParser(response).parseAs(null);
            String str1;
            if (res instanceof ServerError) {
                ServerError err = (ServerError) res;
                if (this.callback != null) {
                    this.callback.onFail(err);
                }
            } else if (this.callback != null) {
                String nickname;
                try {
                    // A reply without result.nickname throws JSONException, which is only logged;
                    // onSuccess is still called below.
                    nickname = new JSONObject(res.toString()).getJSONObject("result").getString("nickname");
                    AppContext instance = AppContext.getInstance();
                    instance.put("nick_name", nickname);
                    instance.commit();
                } catch (JSONException e) {
                    str1 = "====no nickname=====";
                    if (SdkConfig.debug && str1 != null) {
                        Log.d("ApiPlugin", str1.toString());
                    }
                }
                // Called whether or not a nickname was found, with the parsed reply unchanged.
                this.callback.onSuccess(res);
            }
        }
    }
}
