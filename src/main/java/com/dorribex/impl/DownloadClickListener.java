/*
 * Handles the download button of the dialog that AppInitHelper.saveServerConfig shows: it opens
 * the config's down_url with a VIEW intent and then shows the reinstall dialog.
 */
package com.dorribex.impl;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.s1.lib.config.InitConfig;

final class DownloadClickListener implements DialogInterface.OnClickListener {
    final InitConfig config;
    final DskyPlugin plugin;

    DownloadClickListener(InitConfig initConfig, DskyPlugin dskyPlugin) {
        this.config = initConfig;
        this.plugin = dskyPlugin;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        try {
            // The check ignores case, so only URLs starting with http (including https) are
            // opened; a null URL or any other scheme makes the click do nothing.
            if (this.config.down_url != null && this.config.down_url.toLowerCase().startsWith("http")) {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(this.config.down_url));
                // Required to start an activity from the application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.plugin.getApplicationContext().startActivity(intent);
                // This runs only if startActivity returned normally; an exception skips it and is
                // just printed.
                AppInitHelper.showReinstallDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
