/*
 * The confirm button of the exit dialog from GamePlugin.showExit, which tells the handler the user
 * confirmed.
 */
package com.dorribex.game;

import android.content.DialogInterface;

import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

final class OkClickListener implements DialogInterface.OnClickListener {

    final GamePlugin plugin;

    final PluginResultHandler2 listener;

    OkClickListener(GamePlugin plugin, PluginResultHandler2 listener) {
        this.plugin = plugin;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A null handler makes the click do nothing.
        if (null != this.listener) {
            PluginResult2 result = new PluginResult2(
                    PluginResult2.ResultStatus.OK);
            this.listener.onHandlePluginResult(result);
        }
    }
}
