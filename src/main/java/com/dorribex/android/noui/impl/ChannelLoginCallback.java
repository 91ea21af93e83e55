/*
 * A LoginListener that forwards only failures. onLoginFailed wraps the error detail in an ERROR
 * result for the handler, if one was given, and onLoginSucceeded does nothing.
 */
package com.dorribex.android.noui.impl;

import com.dorribex.android.noui.bean.Account;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultStatus;
import com.s1.lib.plugin.PluginResultHandler2;

final class ChannelLoginCallback implements UserLoginPlugin.LoginListener {
    final UserLoginPlugin login;
    final PluginResultHandler2 callback;

    ChannelLoginCallback(UserLoginPlugin plogin, PluginResultHandler2 pcallback) {
        login = plogin;
        callback = pcallback;
    }

    @Override
    public void onLoginSucceeded(Account account) {
    }

    @Override
    public void onLoginFailed(ServerError error) {
        if (callback != null) {
            // The message is err_detail alone, not the full ServerError toString that the other
            // listeners send.
            callback.onHandlePluginResult(new PluginResult2(ResultStatus.ERROR, error.err_detail));
        }

    }
}
