package com.ixlavik.android.cu;

import android.app.Activity;

import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.utils.LogUtil;
import com.yj.YJPay;

/**
 * The end of a Unicom payment made through the YJ SDK: paid goes to YJResultRunnable on the UI
 * thread; cancelled and failed are answered here.
 */
final class YJPayCallback implements YJPay.PayCallback {
    final UnicomPlugin plugin;
    final Activity activity;
    final String syncParam;
    final PluginResultHandler handler;

    /**
     * Holds what the success path passes on to YJResultRunnable.
     */
    YJPayCallback(UnicomPlugin plugin, Activity activity, String syncParam, PluginResultHandler handler) {
        this.plugin = plugin;
        this.activity = activity;
        this.syncParam = syncParam;
        this.handler = handler;
    }

    @Override
    public final void onPayResult(int result, String syncParam, String message) {
        LogUtil.i("UnicomPlugin", "YJPay result=" + result + " " + message);
        if (result == YJPay.RESULT_SUCCESS) {
            // Only the paid result moves to the UI thread.
            activity.runOnUiThread(new YJResultRunnable(this));
        } else if (result == YJPay.RESULT_CANCELED) {
            // Cancelled and failed results are answered on whichever thread the YJ SDK calls back
            // on, with its message as the result.
            handler.onHandlePluginResult(new PluginResult(PluginResult.Status.CANCEL, message));
        } else {
            handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, message));
        }
    }
}
