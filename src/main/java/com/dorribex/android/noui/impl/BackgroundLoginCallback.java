/*
 * Receives the outcome of a background login and keeps the plugin's authorized field and the saved
 * "IsAuthorized" config in step. On success it closes the loading bar, unregisters the network
 * receiver and marks the plugin authorized. On failure it clears both flags, adds one to
 * loginState, and then either stops, retries or reports, depending on the error detail.
 */
package com.dorribex.android.noui.impl;

import android.util.Log;

import com.dorribex.android.noui.bean.Account;
import com.s1.lib.config.AppConfig;
import com.s1.lib.internal.AppContext;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultStatus;

import org.json.JSONException;
import org.json.JSONObject;

final class BackgroundLoginCallback implements UserLoginPlugin.LoginListener {

    final UserLoginPlugin plugin;

    BackgroundLoginCallback(UserLoginPlugin plugin) {
        this.plugin = plugin;

    }

    @Override
    public void onLoginSucceeded(Account account) {
    	plugin.closeLoadingBar();
        if (AppConfig.DEBUG) {
            Log.i("UserLoginPlugin", "account retrieved, unregister the network receiver.");
        }

        plugin.unregisterNetworkReceiver();


        // The flag is set in memory and in config, and saveConfig then persists the config value.
        plugin.authorized = true;
		AppContext.getInstance().setConfig("IsAuthorized", true);
		AppContext.getInstance().saveConfig();

    }

    @Override
    public void onLoginFailed(ServerError error) {

    	plugin.authorized = false;
    	AppContext.getInstance().setConfig("IsAuthorized", false);
    	AppContext.getInstance().saveConfig();

    	plugin.closeLoadingBar();
        // loginState counts failed background attempts; in this code it is only read for the debug
        // log.
        plugin.loginState++;
        if (AppConfig.DEBUG) {
            Log.w("UserLoginPlugin", "background login failed " + plugin.loginState + " times");
        }
        JSONObject joObj;
		try {
			// err_detail must be JSON, or the catch reports an ERROR instead of retrying. For
			// example, {"result":{"code":1}} returns with no retry and no report. Any other code,
			// a missing "result" or a non-object "result" leads to retryBgLogin.
			joObj = new JSONObject(error.err_detail);
			if (joObj.has("result")){
				Object ob = joObj.get("result");
				if (ob instanceof JSONObject){
					JSONObject object = (JSONObject) ob;
					// getInt throws if "code" is missing, which also leads to the report branch.
					int code = object.getInt("code");
					if (code == 1){
						return;
					}
				}
			}
			plugin.retryBgLogin();
		} catch (JSONException e) {
			e.printStackTrace();
			// When pluginHandler is null, the failure leaves only the stack trace.
			if (plugin.pluginHandler != null) {
            	PluginResult2 result = new PluginResult2(ResultStatus.ERROR, error.toString());
            	plugin.pluginHandler.onHandlePluginResult(result);
            }
		}
    }
}
