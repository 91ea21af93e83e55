/*
 * Accepts a reply only when it is a String. A String reply becomes an OK result carrying it; any
 * other type, null included, becomes ERROR with no message. A server failure becomes ERROR
 * carrying only err_detail. Problems are logged at error level when debug is on. The callback must
 * be non-null.
 */
package com.dorribex.android.noui.impl;

import android.util.Log;

import com.s1.lib.config.SdkConfig;
import com.s1.lib.internal.ResponseListener;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultStatus;
import com.s1.lib.plugin.PluginResultHandler2;

final class StringResponseCallback implements ResponseListener {
    final PluginResultHandler2 callback;
    final UserLoginPlugin plugin;

    StringResponseCallback(UserLoginPlugin userLoginPlugin, PluginResultHandler2 pluginResultHandler2) {
        this.plugin = userLoginPlugin;
        this.callback = pluginResultHandler2;
    }

    @Override
    public final void onSuccess(Object ro) {
        // instanceof is false for null, so a null reply takes the error path below.
        if (ro instanceof String) {
            PluginResult2 pluginResult = new PluginResult2(ResultStatus.OK, (String) ro);
            this.callback.onHandlePluginResult(pluginResult);
            // Returning here ensures exactly one result is sent for each reply.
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
        if (SdkConfig.debug) {
            CharSequence obj = "返回数据有误" + error.toString();
            if (obj != null) {
                Log.e("UserLoginPlugin", obj.toString());
            }
        }
        // Only err_detail is passed on, not the whole error text that the debug log shows.
        PluginResult2 pluginResult = new PluginResult2(ResultStatus.ERROR, error.err_detail);
        this.callback.onHandlePluginResult(pluginResult);
    }
}
