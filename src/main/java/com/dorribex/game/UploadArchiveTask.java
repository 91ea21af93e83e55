/*
 * Runnable that uploads a byte array as the game archive stored under keyName, sending the key as
 * the "keyname" parameter. UploadArchiveCallback reads the handler back from this task to report
 * the outcome.
 */
package com.dorribex.game;

import com.s1.lib.internal.ApiHelper;
import com.s1.lib.plugin.PluginResultHandler2;

import java.util.HashMap;
import java.util.Map;

final class UploadArchiveTask implements Runnable {

    final GamePlugin plugin;
    final String keyName;
    /**
     * Only the reference is stored, so any change the caller makes to the array before run
     * executes is what gets uploaded.
     */
    final byte[] archiveData;
    final PluginResultHandler2 callback;

    UploadArchiveTask(GamePlugin plugin, String keyname, byte[] data, PluginResultHandler2 callback) {
        this.plugin = plugin;
        this.keyName = keyname;
        this.archiveData = data;
        this.callback = callback;
    }

    @Override
    public final void run() {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("keyname" , this.keyName);

        ApiHelper.upload(archiveData, "players/upload_game_archive",
        		257, params, new UploadArchiveCallback(this));
    }

} // end class
