/*
 * Handles the reply to the GET that OauthResultRouter issues after an OK social login. On success
 * it reads token_key and token_secret from the reply's "result" object and passes them, with 0, to
 * the plugin's onModulePluginSuccessAction. Every failure, including a reply that cannot be read,
 * goes through onFail, which reports ERROR to the plugin's pluginHandler when one is set. The
 * router is held only to reach its plugin.
 */
package com.dorribex.android.noui.impl;

import android.util.Log;

import com.s1.lib.config.SdkConfig;
import com.s1.lib.internal.ResponseListener;
import com.s1.lib.internal.ResponseParser;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultStatus;

import org.json.JSONObject;

final class OauthBindCallback implements ResponseListener {
    final OauthResultRouter router;

    OauthBindCallback(OauthResultRouter oauthResultRouter) {
        this.router = oauthResultRouter;
    }

    @Override
    public final void onSuccess(Object ro) {
        // The response carries the token secret, so it is not written to the log
        CharSequence obj = "绑定成功";
        if (SdkConfig.debug) {
            if (obj != null) {
                Log.d("UserLoginPlugin", obj.toString());
            }
        }
        try {
            // A reply without the token pair is reported as a failed bind.
            JSONObject resultObj = new JSONObject(ro.toString()).getJSONObject("result");
            this.router.plugin.onModulePluginSuccessAction(resultObj.getString("token_key"), resultObj.getString("token_secret"), 0);
        } catch (Exception ex) {
            ex.printStackTrace();
            // ResponseParser.DATA is passed as the error, so the handler receives that
            // ServerError's text instead of the exception.
            onFail(ResponseParser.DATA);
        }
    }

    @Override
    public final void onFail(ServerError error) {
        CharSequence obj = "绑定失败：" + error.toString();
        if (SdkConfig.debug) {
            if (obj != null) {
                Log.d("UserLoginPlugin", obj.toString());
            }
        }
        if (this.router.plugin.pluginHandler != null) {
            PluginResult2 pluginResult = new PluginResult2(ResultStatus.ERROR, error.toString());
            this.router.plugin.pluginHandler.onHandlePluginResult(pluginResult);
        }
    }
}
