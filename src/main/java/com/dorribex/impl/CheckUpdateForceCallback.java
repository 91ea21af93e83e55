/*
 * Response listener for an update check that caches the info JSON under "version/checkupdate" and
 * then hands the result to a fresh UpdateCallback to drive the update flow. The one exception is a
 * silent check that finds the latest version.
 */
package com.dorribex.impl;

import com.dorribex.impl.bean.UpdateInfo;
import com.google.gson.Gson;
import com.s1.lib.internal.AppContext;
import com.s1.lib.internal.ResponseCache;
import com.s1.lib.internal.ResponseListener;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResultHandler2;

final class CheckUpdateForceCallback implements ResponseListener {

    final PluginUpdateChecker owner;
    final long startTime;
    final PluginResultHandler2 callback;

    CheckUpdateForceCallback(PluginUpdateChecker checker, long time, PluginResultHandler2 handler) {
        owner = checker;
        startTime = time;
        callback = handler;
    }

    @Override
    public final void onSuccess(Object object) {
        UpdateInfo info = (UpdateInfo) object;
        info.is_latest = PluginUpdateChecker.isLatestVersion(AppContext.getInstance().getConfig("game_version"), info.version);
        ResponseCache.getInstance().put("version/checkupdate", new Gson().toJson(info), startTime);
        // All three conditions must hold for the "last_version" reply. A latest version in a
        // non-silent check, or with a null handler, still goes to UpdateCallback.
        if (PluginUpdateChecker.isSilentCheck(owner) && info.is_latest && callback != null) {
            owner.host.post(new LastVersionReplyTask(this));
        } else {
            PluginUpdateChecker.UpdateListener listener = new UpdateCallback(owner.host);
            listener.setCallback(callback);
            listener.onUpdateInfo(info);
        }
    }

    @Override
    public final void onFail(ServerError error) {
        new UpdateCallback(owner.host).onUpdateError(error);
        if (callback != null) {
            owner.host.post(new UpdateFailedReplyTask(this));
        }
    }
}
