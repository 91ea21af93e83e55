/*
 * Handles the HTTP reply to ChannelVerifyCredentialsTask. A body that ApiHelper.parseResponse
 * turns into an Account marks the user authorized, notifies the task's optional account listener
 * and hands the account to the plugin's onAccountRetrieveSucceeded with the task's result handler.
 * Any other body clears authorization and reports only to the account listener. A transport
 * failure always sends an ERROR to the task callback.
 */
package com.dorribex.android.noui.impl;

import android.util.Log;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.exception.BasicException;
import com.dorribex.android.noui.bean.Account;
import com.s1.lib.config.AppConfig;
import com.s1.lib.internal.ApiHelper;
import com.s1.lib.internal.AppContext;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.StringCallback;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultStatus;

final class ChannelAccountInfoCallback extends StringCallback {
    final ChannelVerifyCredentialsTask task;

    ChannelAccountInfoCallback(ChannelVerifyCredentialsTask ptask) {
        super();
        task = ptask;
    }

    @Override
    public void onResponse(Object response, int id) {
        // The raw response is taken to be a String, and onSuccess does all the parsing.
        onSuccess((String) response);
    }

	@Override
	public void onFailure(BasicException exception) {
		int ecode = exception.getCode();
		String desc = exception.getDesc();
		// The failure code and description go through the same parser, and IsAuthorized is cleared
		// only when that gives a ServerError.
		Object object = ApiHelper.parseResponse(ecode, desc, null);
		if (object instanceof ServerError) {
			AppContext.getInstance().setConfig("IsAuthorized", false);
	        AppContext.getInstance().saveConfig();
        }
		// The ERROR is sent whatever the error type; task.callback has no null check here, unlike
		// accountCallback.
		task.callback.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR, "getAccountInfo failed"));
	}

	@Override
	public void onSuccess(String data) {

		// Status 200 is passed because this path runs only after a successful transport.
		Object result = ApiHelper.parseResponse(200, data, Account.class);

        // A result that is not an Account counts as not authorized and reports a generic server
        // error to the account listener only.
        if (!(result instanceof Account)) {
            if (AppConfig.DEBUG) {
                Log.d("CasualGsonCallBack", "getAccountInfo object is null");
            }

            AppContext.getInstance().setConfig("IsAuthorized", false);
            AppContext.getInstance().saveConfig();
            if (AppConfig.DEBUG) {
                Log.e("CasualGsonCallBack", "返回verify_credentials为空");
            }

			if (task.accountCallback != null){
				ServerError error = new ServerError();
			    // The failure detail is the plugin's "server_error" string, not the server body.
			    error.err_detail = task.login.getString("server_error");
				task.accountCallback.onLoginFailed(error);
				}
        } else {

            AppContext.getInstance().setConfig("IsAuthorized", true);
            AppContext.getInstance().saveConfig();

            Account account = (Account) result;

			if (task.accountCallback != null){
                task.accountCallback.onLoginSucceeded(account);
            }

            // This runs even when accountCallback is null, after the listener's onLoginSucceeded,
            // so the account reaches the plugin either way.
            task.login.onAccountRetrieveSucceeded(account, task.callback);
        }


	}


}
