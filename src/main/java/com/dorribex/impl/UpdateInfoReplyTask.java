/*
 * Posted by CheckUpdateCallback when an update should be offered. It serialises the update info
 * with Gson and delivers that JSON as an OK result to the callback's handler.
 */
package com.dorribex.impl;

import com.dorribex.impl.bean.UpdateInfo;
import com.google.gson.Gson;
import com.s1.lib.plugin.PluginResult2;

final class UpdateInfoReplyTask implements Runnable {

    final CheckUpdateCallback parent;
    final UpdateInfo info;

    UpdateInfoReplyTask(CheckUpdateCallback checkUpdateCallback, UpdateInfo updateInfo) {
        parent = checkUpdateCallback;
        info = updateInfo;
    }

    @Override
    public final void run() {
        PluginResult2 result = new PluginResult2(PluginResult2.ResultStatus.OK, new Gson().toJson(info));
        parent.callback.onHandlePluginResult(result);
    }
}
