/*
 * Builds a success PluginResult carrying the plugin's current smsCode and the callback's syncParam
 * as cpparam. It passes the result to the callback's handler when one is set.
 */
package com.ixlavik.android.cu;

import com.google.gson.JsonObject;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.utils.LogUtil;

final class YJResultRunnable implements Runnable {
    final YJPayCallback callback;
    YJResultRunnable(YJPayCallback callback) {
        this.callback = callback;
    }
    @Override
    public final void run() {
        PluginResult pluginResult;
        JsonObject data = new JsonObject();
        data.addProperty("sms_statue", callback.plugin.smsCode);
        LogUtil.i("UnicomPlugin", "YJPay sms_code=" + callback.plugin.smsCode);
        data.addProperty("cpparam", callback.syncParam);
        // The status is OK in every case, since the runnable has no failure path.
        pluginResult = new PluginResult(PluginResult.Status.OK, data);
        if (callback.handler != null) {
            callback.handler.onHandlePluginResult(pluginResult);
        }
    }
}
