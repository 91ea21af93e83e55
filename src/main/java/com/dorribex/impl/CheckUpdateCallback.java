/*
 * Handles the server reply to an update check that answers through a PluginResultHandler2. On
 * success it sets is_latest by comparing the configured game version with the server's version. It
 * then caches the info as JSON under "version/checkupdate", stamped with the request start time,
 * and posts one reply task on the host. On failure it reports the error through UpdateCallback and
 * posts an error reply.
 */
package com.dorribex.impl;

import com.dorribex.impl.bean.UpdateInfo;
import com.google.gson.Gson;
import com.s1.lib.internal.AppContext;
import com.s1.lib.internal.ResponseCache;
import com.s1.lib.internal.ResponseListener;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResultHandler2;

final class CheckUpdateCallback implements ResponseListener {

    final PluginUpdateChecker owner;
    final long startTime;
    final PluginResultHandler2 callback;

    CheckUpdateCallback(PluginUpdateChecker checker, long time, PluginResultHandler2 handler) {
        owner = checker;
        startTime = time;
        callback = handler;
    }

    @Override
    public final void onSuccess(Object object) {
        UpdateInfo info = (UpdateInfo) object;
        info.is_latest = PluginUpdateChecker.isLatestVersion(AppContext.getInstance().getConfig("game_version"), info.version);
        ResponseCache.getInstance().put("version/checkupdate", new Gson().toJson(info), startTime);
        // Outcomes: a latest version gives error code 0, an update to offer gives OK with the info
        // as JSON, and a declined update gives code -101. A null handler skips the reply, but
        // caching still happens.
        if (info.is_latest) {
            if (callback != null) {
                owner.host.post(new ZeroErrorReplyTask(this));
            }
        } else {
            PluginUpdateChecker.resetUpdateState(owner);
            if (PluginUpdateChecker.shouldUpdate(owner, info)) {
                if (callback != null) {
                    owner.host.post(new UpdateInfoReplyTask(this, info));
                }
            } else if (callback != null) {
                owner.host.post(new NothingToDownloadReplyTask(this));
            }

        }
    }

    @Override
    public final void onFail(ServerError error) {
        // Error reporting runs even with no handler; only the reply depends on the handler.
        new UpdateCallback(owner.host).onUpdateError(error);
        if (callback != null) {
            owner.host.post(new FailureErrorReplyTask(this));
        }
    }
}
