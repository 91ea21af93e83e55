package com.dorribex.impl;

import com.dorribex.impl.bean.UpdateInfo;
import com.s1.util.json.JsonSerializer;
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
        PluginResult2 result = new PluginResult2(PluginResult2.ResultStatus.OK, (new JsonSerializer()).serialize(info).toString());
        parent.callback.onHandlePluginResult(result);
    }
}
