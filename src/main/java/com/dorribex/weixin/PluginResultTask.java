/*
 * Delivers one plugin result to a handler when run. Posting it to a Handler therefore moves the
 * callback onto that handler's thread. A null handler makes it a no-op.
 */
package com.dorribex.weixin;

import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

final class PluginResultTask implements Runnable {
    final TemplateManager manager;
    final PluginResultHandler2 callback;
    final PluginResult2 result;

    PluginResultTask(TemplateManager manager, PluginResultHandler2 callback, PluginResult2 result) {
        this.manager = manager;
        this.callback = callback;
        this.result = result;
    }

    @Override
    public final void run() {
        if (callback != null) {
            callback.onHandlePluginResult(result);
        }
    }
}
