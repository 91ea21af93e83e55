/*
 * Routes the result of a social login. An OK result's message is treated as a url and requested
 * with plugin.requestOauth as a GET with an empty parameter map; the reply goes to a new
 * OauthBindCallback. A CANCEL result and every other status are passed unchanged to the plugin's
 * pluginHandler when one is set. The message is logged first when debug is on.
 */
package com.dorribex.android.noui.impl;

import android.util.Log;

import com.s1.lib.config.SdkConfig;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.ResultStatus;
import com.s1.lib.plugin.PluginResultHandler2;

import java.util.HashMap;

final class OauthResultRouter implements PluginResultHandler2 {
    final UserLoginPlugin plugin;

    OauthResultRouter(UserLoginPlugin userLoginPlugin) {
        this.plugin = userLoginPlugin;
    }

    @Override
    public final void onHandlePluginResult(PluginResult2 pluginResult) {
        CharSequence message = pluginResult.getMessage();
        if (SdkConfig.debug) {
            if (message != null) {
                Log.d("UserLoginPlugin", message.toString());
            }
        }
        if (ResultStatus.OK == pluginResult.getStatus()) {
            // The new OauthBindCallback holds this router, which is how the bind reply later
            // reaches the same plugin.
            this.plugin.requestOauth("GET", pluginResult.getMessage(), new HashMap<>(), new OauthBindCallback(this));
        } else if (ResultStatus.CANCEL == pluginResult.getStatus()) {
            message = "socialLogin mPluginResultHandler:" + this.plugin.pluginHandler;
            if (SdkConfig.debug) {
                if (message != null) {
                    Log.d("UserLoginPlugin", message.toString());
                }
            }
            // The CANCEL and fallback branches forward the same way, so the handler tells the
            // cases apart only by the result's status.
            if (this.plugin.pluginHandler != null) {
                this.plugin.pluginHandler.onHandlePluginResult(pluginResult);
            }
        } else {
            message = "socialLogin mPluginResultHandler:" + this.plugin.pluginHandler;
            if (SdkConfig.debug) {
                if (message != null) {
                    Log.d("UserLoginPlugin", message.toString());
                }
            }
            if (this.plugin.pluginHandler != null) {
                this.plugin.pluginHandler.onHandlePluginResult(pluginResult);
            }
        }
    }
}
