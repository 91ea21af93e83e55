/*
 * Receives the JSON reply to a subscription command sent through the carrier SDK's customCommand.
 * It turns the reply's numeric result into a PluginResult for the caller's handler, then closes
 * the plugin's wf session. The plugin and handler are fixed at construction, and the plugin
 * supplies the activity and price used for the closing call.
 */
package com.ixlavik.android.cu;

import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.utils.LogUtil;
import com.unicom.dcLoader.Utils;

import org.json.JSONException;
import org.json.JSONObject;

final class CommandCallback implements Utils.UnipayCommandResultListener {
    final UnicomPlugin plugin;
    final PluginResultHandler handler;
    CommandCallback(UnicomPlugin plugin, PluginResultHandler handler) {
        this.plugin = plugin;
        this.handler = handler;
    }

    @Override
    public final void CommandResult(String result) {
        LogUtil.i("UnicomPlugin", "customCommand = " + result);
        PluginResult.Status status = null;
        PluginResult pluginResult = null;
        int wfResult = 0;
        try {
            JSONObject json = new JSONObject(result);
            // optInt yields 0 when "result" is missing or not numeric, which falls to the default
            // ERROR branch. A reply of {"result":3,"msg":"x"} gives CANCEL with message "x" and
            // wfResult 2.
            int uniCode = json.optInt("result");
            String msg = json.optString("msg");
            switch (uniCode) {
                case 1:
                    status = PluginResult.Status.OK;
                    wfResult = 0;
                    break;
                case 2:
                    status = PluginResult.Status.ERROR;
                    wfResult = 1;
                    break;
                case 3:
                    status = PluginResult.Status.CANCEL;
                    wfResult = 2;
                    break;
                default:
                    status = PluginResult.Status.ERROR;
                    wfResult = 1;
                    break;
            }
            pluginResult = new PluginResult(status, msg);
            handler.onHandlePluginResult(pluginResult);
        } catch (JSONException e) {
            e.printStackTrace();
            pluginResult = new PluginResult(PluginResult.Status.ERROR,
                    "Resolve CommandResult json JSONException ");
            handler.onHandlePluginResult(pluginResult);
        } catch (Exception ex) {
            ex.printStackTrace();
            pluginResult = new PluginResult(PluginResult.Status.ERROR,
                    "cu subscription unknow error");
            handler.onHandlePluginResult(pluginResult);
        }
        // Runs after every branch, including both catch paths, with subscription set to true to
        // match the startwfPlugin call that pay makes for subscriptions.
        plugin.stopwfPlugin(plugin.activity, wfResult, plugin.price, true);
    }

}
