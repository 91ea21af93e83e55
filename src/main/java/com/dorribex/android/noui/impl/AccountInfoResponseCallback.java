/*
 * Handles the reply to an account-info request for the AccountInfoRequestTask it holds, reading
 * that task's plugin, callback, forceRefresh and initFlag. A reply that parses to an Account marks
 * the plugin authorized, stores and commits IsAuthorized as true in AppContext, then tells the
 * callback and the plugin. Any other reply, or a failure that parses to a ServerError, clears both
 * flags and reports a failure to the callback. A 401 failure with forceRefresh set starts a token
 * refresh instead, and TokenRefreshCallback then repeats the request.
 */
package com.dorribex.android.noui.impl;

import android.util.Log;

import com.ixlavik.lingdo.utilities.basic.net.okhttp.exception.BasicException;
import com.dorribex.android.noui.bean.Account;
import com.s1.lib.config.AppConfig;
import com.s1.lib.internal.ApiHelper;
import com.s1.lib.internal.AppContext;
import com.s1.lib.internal.OAuthMachine;
import com.s1.lib.internal.OAuthFactory;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.StringCallback;

/**
 * 获取账户信息回调
 *
 */
final class AccountInfoResponseCallback extends StringCallback {

    /**
     * The request task whose plugin and listener this reply is delivered to; TokenRefreshCallback
     * reaches it as owner.owner.
     */
    final AccountInfoRequestTask owner;

    AccountInfoResponseCallback(AccountInfoRequestTask owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Object response, int id) {
        // The raw response is cast to String, so a reply of any other type throws
        // ClassCastException here.
        onSuccess2((String) response);
    }

    @Override
    public void onSuccess2(String result) {
        // The body is parsed as if the status were 200, so only a result that is an Account counts
        // as success; null or a ServerError falls to the else branch.
        Object object = ApiHelper.parseResponse(200, result, Account.class);
        if (object instanceof Account) {
            owner.plugin.authorized = true;

            // IsAuthorized is the attribute that GamePlugin.saveGameData reads before uploading,
            // and it is committed before any listener runs.
            AppContext.getInstance().setAttribute("IsAuthorized", true);

            AppContext.getInstance().commit();

            Account account = (Account) object;
            if (owner.callback != null) {
                owner.callback.onLoginSucceeded(account);
            }
            // The plugin is told even when there is no login callback.
            owner.plugin.onAccountRetrieveSucceeded(account);
        } else {

            if (AppConfig.DEBUG) {
                Log.d("CasualGsonCallBack", "getAccountInfo object is null");
            }

            owner.plugin.authorized = false;

            AppContext.getInstance().setAttribute("IsAuthorized", false);

            AppContext.getInstance().commit();

            if (AppConfig.DEBUG) {
                Log.e("CasualGsonCallBack", "\u8fd4\u56deverify_credentials\u4e3a\u7a7a");
            }

            // on request succeeded
            if (owner.callback != null) {
                // The error is built only when a callback exists, using the plugin's localized
                // "server_error" text.
                ServerError error = new ServerError();
                error.err_detail = owner.plugin.getString("server_error");
                owner.callback.onLoginFailed(error);
            }
        }
    }

    @Override
    public void onFailure(BasicException exception) {
        // The failure's code and description go to the same parser with no target type; any result
        // other than a ServerError leaves the flags and the callback untouched.
        Object object = ApiHelper.parseResponse(exception.getCode(), exception.getDesc(), null);
        if (object instanceof ServerError) {
            owner.plugin.authorized = false;

            AppContext.getInstance().setAttribute("IsAuthorized", false);

            AppContext.getInstance().commit();

            ServerError serverError = (ServerError) object;
            // For example, a 401 with forceRefresh true refreshes the token, while a 401 with
            // forceRefresh false reports a failure; either way the flag is already cleared.
            if (exception.getCode() == 401 && owner.forceRefresh) {
                // 本地token过期
                OAuthMachine machine = OAuthFactory.create(owner.plugin.context, 4);
                // TokenRefreshCallback saves the new token and calls getAccountInfo again with the
                // owner's callback and initFlag.
                machine.setCallback(new TokenRefreshCallback(AccountInfoResponseCallback.this));
                machine.start();
            } else {
                // on request failed
                if (owner.callback != null) {
                    if (AppConfig.DEBUG) {
                        Log.d("CasualGsonCallBack", "getAccountInfo servererror");
                    }
                    // accessToken无效
                    if (exception.getCode() == 401) {
                        // Only a 401 has the server's detail replaced by the local "server_error"
                        // text; other codes keep the server's own detail.
                        serverError.err_detail = owner.plugin.getString(
                                "server_error");
                    }
                    owner.callback.onLoginFailed(serverError);
                }
            }
        }
    }
}
