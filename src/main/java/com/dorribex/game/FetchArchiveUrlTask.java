/*
 * Runnable that asks the server for the download URL of the archive stored under keyName.
 * ArchiveUrlCallback receives the reply and reads plugin and callback back from this task.
 */
package com.dorribex.game;

import com.s1.lib.internal.ApiHelper;
import com.s1.lib.plugin.PluginResultHandler2;

import java.util.HashMap;
import java.util.Map;

final class FetchArchiveUrlTask implements Runnable {

    final GamePlugin plugin;
    final String keyName;
    final PluginResultHandler2 callback;

    FetchArchiveUrlTask(GamePlugin plugin, String keyname, PluginResultHandler2 callback) {
        this.plugin = plugin;
        this.keyName = keyname;
        this.callback = callback;
    }

    @Override
    public final void run() {
        final Map<String, String> params = new HashMap<String, String>();
        // The key is sent as the "keyname" parameter, and a null key goes into the map as it is.
        params.put("keyname", this.keyName);

        ApiHelper.requestWithTimeout("GET",
                "players/get_game_archive_url",
                params,
                257,
                null, 15000, new ArchiveUrlCallback(this));
    }

} // end class
