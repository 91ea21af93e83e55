/*
 * Handles the server reply to a ConfigRequest for the plain share configuration. If the reply has
 * a "result" object at its top level, it stores the whole reply as the manager's cached template
 * JSON and asks the manager to refresh the share icon for the request's share type. It then points
 * the static shareIconPath at the downloaded icon, or at the default app icon, and reports OK with
 * the raw reply. Any other reply, a parse or cast failure, or a server failure is reported as
 * ERROR with an empty message.
 */
package com.dorribex.weixin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.s1.lib.config.AppConfig;
import com.s1.lib.internal.ResponseListener;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;

import java.io.File;
import java.io.StringReader;

final class ConfigCallback implements ResponseListener {
    final ConfigRequest request;

    ConfigCallback(ConfigRequest request) {
        this.request = request;
    }

    @Override
    public final void onSuccess(Object resultObj) {
        try {
            JsonParser parser = new JsonParser();
            String json = resultObj.toString();
            JsonObject root = (JsonObject) parser.parse(new StringReader(json));

            // The cast throws ClassCastException when "result" is not an object (for example an
            // array), and the catch below turns that into ERROR.
            if (root != null && root.has("result") && (JsonObject) root.get("result") != null) {
                String result = resultObj.toString();
                // Once this is set, fetchTemplateOrCached answers from this string and sends no
                // further request.
                request.manager.templateJson = result;
                request.manager.saveShareIcon("wechat_no_template_share", AppConfig.STORAGE_PATH
                        + request.shareType + "_"
                        + TemplateManager.shareIconName, TemplateManager.getShareIconUrl(request.shareType, result));
                // saveShareIcon downloads on the executor, so after a first reply the file is
                // usually not there yet and the default icon path is used until a later reply
                // finds it.
                if (!new File(AppConfig.STORAGE_PATH + request.shareType + "_" + TemplateManager.shareIconName).exists()) {
                    TemplateManager.shareIconPath = TemplateManager.saveDefaultIcon();
                } else {
                    TemplateManager.shareIconPath = AppConfig.STORAGE_PATH + request.shareType + "_" + TemplateManager.shareIconName;
                }

                // The result is delivered on the calling thread.
                if (request.callback != null) {
                    PluginResult2 pr = new PluginResult2(PluginResult2.ResultStatus.OK, result);
                    request.callback.onHandlePluginResult(pr);
                }
            } else {
                if (request.callback != null) {
                    PluginResult2 pr = new PluginResult2(PluginResult2.ResultStatus.ERROR, "");
                    request.callback.onHandlePluginResult(pr);
                }
            }
        } catch (Exception e) {
            if (request.callback != null) {
                PluginResult2 pr = new PluginResult2(PluginResult2.ResultStatus.ERROR, "");
                request.callback.onHandlePluginResult(pr);
            }
        }
    }

    @Override
    public final void onFail(ServerError error) {
        if (request.callback != null) {
            PluginResult2 pr = new PluginResult2(PluginResult2.ResultStatus.ERROR, "");
            request.callback.onHandlePluginResult(pr);
        }
    }
}
