/*
 * Handles the reply for the red-bag share configuration with the same steps as ConfigCallback, but
 * with separate icon names and a separate prefs prefix, so red-bag and plain icons are cached
 * apart. It does not store the reply in templateJson, so every red-bag share asks the server
 * again. Every path posts a DismissDialogTask for the loading dialog that fetchRedPackageTemplate
 * opened. Errors carry the message "分享失败".
 */
package com.dorribex.weixin;

import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.s1.lib.config.AppConfig;
import com.s1.lib.internal.ResponseListener;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult2;

import java.io.File;
import java.io.StringReader;

final class RedPackageConfigCallback implements ResponseListener {
    final RedPackageConfigRequest request;

    RedPackageConfigCallback(RedPackageConfigRequest request) {
        this.request = request;
    }

    @Override
    public final void onSuccess(Object resultObj) {
        try {
            JsonParser parser = new JsonParser();
            String json = resultObj.toString();
            JsonObject root = (JsonObject) parser.parse(new StringReader(json));

            // A non-null "result" object is required; otherwise ERROR is reported. That call has
            // no null check.
            if (root != null && root.has("result") && (JsonObject) root.get("result") != null) {
                String result = resultObj.toString();
                request.manager.saveShareIcon("wechat_red_package_share",
                        AppConfig.STORAGE_PATH + request.shareType + "_" + TemplateManager.redShareIconName, TemplateManager.getShareIconUrl(request.shareType, result));

                // saveShareIcon may start an asynchronous download, so right after a first reply
                // this check usually falls back to the default icon.
                if (!new File(AppConfig.STORAGE_PATH + request.shareType + "_" + TemplateManager.redShareIconName).exists()) {
                    TemplateManager.redShareIconPath = TemplateManager.saveDefaultIcon();
                } else {
                    TemplateManager.redShareIconPath = AppConfig.STORAGE_PATH + request.shareType + "_" + TemplateManager.redShareIconName;
                }

                // The dismissal is only posted here. The callback below runs at once on this
                // thread and may see the dialog still open.
                request.manager.mainHandler.post(new DismissDialogTask(request.manager));
                if (request.callback != null) {
                    PluginResult2 pr = new PluginResult2(PluginResult2.ResultStatus.OK, result);
                    request.callback.onHandlePluginResult(pr);
                }
            } else {
                request.manager.mainHandler.post(new DismissDialogTask(request.manager));
                PluginResult2 pr = new PluginResult2(PluginResult2.ResultStatus.ERROR, "分享失败");
                request.callback.onHandlePluginResult(pr);
            }
        } catch (Exception e) {
            // On a parse exception the dialog is closed and ERROR is reported.
            request.manager.mainHandler.post(new DismissDialogTask(request.manager));
            e.printStackTrace();
            if (request.callback != null) {
                PluginResult2 pr = new PluginResult2(PluginResult2.ResultStatus.ERROR, "分享失败");
                request.callback.onHandlePluginResult(pr);
            }
        }
    }

    @Override
    public final void onFail(ServerError error) {
        // Only debug builds log the server's error detail. The dialog is closed and ERROR is
        // reported either way.
        if (AppConfig.DEBUG) {
            Log.i("TemplateManager", "sendWXMessage on fail: "
                    + error.err_detail);
        }
        request.manager.mainHandler.post(new DismissDialogTask(request.manager));
        if (request.callback != null) {
            PluginResult2 pr = new PluginResult2(
                    PluginResult2.ResultStatus.ERROR, "分享失败");
            request.callback.onHandlePluginResult(pr);
        }
    }
}
