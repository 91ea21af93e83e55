/*
 * Converts a reply into a plugin result in the same way as StringResponseCallback. A String reply
 * is sent as OK with the string; anything else, null included, is sent as ERROR with no message. A
 * server failure is sent as ERROR carrying err_detail. The callback must be non-null, and
 * diagnostics go to the error log only when debug is on.
 */
package com.dorribex.android.noui.impl;

import android.util.Log;

import com.s1.lib.config.SdkConfig;
import com.s1.lib.internal.ResponseListener;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultStatus;
import com.s1.lib.plugin.PluginResultHandler2;

final class StringResponseFallbackCallback implements ResponseListener {
    final PluginResultHandler2 callback;
    final UserLoginPlugin plugin;

    StringResponseFallbackCallback(UserLoginPlugin userLoginPlugin, PluginResultHandler2 pluginResultHandler2) {
        this.plugin = userLoginPlugin;
        this.callback = pluginResultHandler2;
    }

    @Override
    public final void onSuccess(Object ro) {
        // A null reply fails this test and is reported as an error.
        if (ro instanceof String) {
            PluginResult2 pluginResult = new PluginResult2(ResultStatus.OK, (String) ro);
            this.callback.onHandlePluginResult(pluginResult);
            // Returning here keeps the error result below from also being sent.
            return;
        }
        if (SdkConfig.debug) {
            CharSequence obj = "返回数据有误";
            if (obj != null) {
                Log.e("UserLoginPlugin", obj.toString());
            }
        }
        PluginResult2 pluginResult = new PluginResult2(ResultStatus.ERROR);
        this.callback.onHandlePluginResult(pluginResult);
    }

    @Override
    public final void onFail(ServerError error) {
        CharSequence sb;
        if (SdkConfig.debug) {
            // Built only when debug is on, so the text is never assembled in normal runs.
            sb = new StringBuilder("返回数据有误").append(error.toString()).toString();
            if (sb != null) {
                Log.e("UserLoginPlugin", sb.toString());
            }
        }
        // The handler gets err_detail alone, while the log above has the whole error text.
        PluginResult2 pluginResult = new PluginResult2(ResultStatus.ERROR, error.err_detail);
        this.callback.onHandlePluginResult(pluginResult);
    }
}
