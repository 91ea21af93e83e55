/*
 * Asks the server for an init config and stores the answer encrypted in a private file. If the
 * config's fake flag is set, it first shows a blocking dialog. requestAppInit sends the app key
 * and the device signature, and InitConfigCallback hands the parsed InitConfig to
 * saveServerConfig. The dialog's download button opens the config's down_url and then calls
 * showReinstallDialog, whose only button starts removal of the app and kills the process; the exit
 * button kills the process at once.
 */
package com.dorribex.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;
import android.view.WindowManager;

import com.s1.lib.config.AppConfig;
import com.s1.lib.config.InitConfig;
import com.s1.lib.internal.ApiHelper;
import com.s1.lib.internal.AppContext;
import com.s1.lib.udid.DesCipher;
import com.s1.lib.udid.DeviceInfo;
import com.s1.lib.udid.StreamUtils;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;

public final class AppInitHelper {

    private static final String SERVER_CONFIG_FILE = "server_config.data";

    /**
     * Shared cipher for the stored config, built with a fixed key string; anything that reads the
     * file back needs the same key.
     */
    static DesCipher configCipher = new DesCipher("initconfig");

    public static void requestAppInit() {
        DskyPlugin dskyPlugin = DskyPlugin.getInstance();
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("appkey", AppContext.getInstance().getAppKey());
        hashMap.put("sign", DeviceInfo.getSignature(dskyPlugin.getApplicationContext()));
        ApiHelper.request("POST", AppConfig.BASE_URL + "app/init", hashMap, 4352, InitConfig.class, new InitConfigCallback());
    }

    static void saveServerConfig(final InitConfig initConfig) {
        final DskyPlugin dskyPlugin = DskyPlugin.getInstance();
        Activity activity = AppContext.getInstance().getCurrentActivity();
        // The file is written below whether or not this dialog is shown, because show() returns
        // without waiting for a button press.
        if (initConfig.fake) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(dskyPlugin.getString("dialog_initconfig_msg"));
            builder.setCancelable(false);
            builder.setPositiveButton(dskyPlugin.getString("DOWNLOAD"), new DownloadClickListener(initConfig, dskyPlugin));
            builder.setNegativeButton(dskyPlugin.getString("EXIT"), new ExitClickListener());
            // A BadTokenException (the current activity's window is no longer usable) is swallowed
            // here so that the config is still saved below.
            try {
                builder.show();
            } catch (WindowManager.BadTokenException e) {

            }
        }
        File file = new File(dskyPlugin.getApplicationContext().getFilesDir(),
                SERVER_CONFIG_FILE);
        // Deleting the old file before writing means the file holds only the latest config. A
        // failure in JSON conversion, encryption or writing is caught and is printed only in debug
        // builds.
        try {
            if (file.exists()) {
                file.delete();
            }
            String encrypted = configCipher.encrypt(new Gson().toJson(initConfig));
            if (AppConfig.DEBUG)
                Log.d("EnvironmentSwitcher", "serverConfig=" + encrypted);
            StreamUtils.writeFile(file, encrypted.getBytes());
        } catch (Exception e) {
            if (AppConfig.DEBUG)
                e.printStackTrace();
        }
    }

    static void showReinstallDialog() {
        DskyPlugin dskyPlugin = DskyPlugin.getInstance();
        Activity activity = AppContext.getInstance().getCurrentActivity();
        // The dialog cannot be cancelled, so its single button, which uninstalls the app, is the
        // only way out.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(dskyPlugin.getString("dialog_initconfig_msg_2"));
        builder.setCancelable(false);
        builder.setPositiveButton(dskyPlugin.getString("chat_btn_sure"),
                new UninstallClickListener(dskyPlugin));
        builder.show();
    }
}
