/*
 * Response listener for an update check that reports to an UpdateListener instead of a plugin
 * handler. On success it sets is_latest, caches the info JSON under "version/checkupdate" with the
 * request start time, and stores the current time in milliseconds as "checkUpdate_time". On
 * failure it only forwards the error.
 */
package com.dorribex.impl;

import com.dorribex.impl.bean.UpdateInfo;
import com.google.gson.Gson;
import com.s1.lib.internal.AppContext;
import com.s1.lib.internal.ResponseCache;
import com.s1.lib.internal.ResponseListener;
import com.s1.lib.internal.ServerError;
import com.s1.lib.udid.PrefsStore;

final class CheckUpdateFinishCallback implements ResponseListener {

    final PluginUpdateChecker owner;
    final long startTime;
    final PluginUpdateChecker.UpdateListener callback;

    CheckUpdateFinishCallback(PluginUpdateChecker checker, long time, PluginUpdateChecker.UpdateListener listener) {
        owner = checker;
        startTime = time;
        callback = listener;
    }

    @Override
    public final void onSuccess(Object object) {
        UpdateInfo info = (UpdateInfo) object;
        info.is_latest = PluginUpdateChecker.isLatestVersion(AppContext.getInstance().getConfig("game_version"), info.version);
        ResponseCache.getInstance().put("version/checkupdate", new Gson().toJson(info), startTime);
        PrefsStore.putString("checkUpdate_time", String.valueOf(System.currentTimeMillis()));
        // The listener is called directly inside onSuccess, not posted to the host.
        if (callback != null) {
            callback.onUpdateInfo(info);
        }
    }

    @Override
    public final void onFail(ServerError error) {
        if (callback != null) {
            callback.onUpdateError(error);
        }
    }
}
