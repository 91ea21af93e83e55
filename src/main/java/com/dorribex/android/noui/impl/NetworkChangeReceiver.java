/*
 * Reacts to network broadcasts by resetting the plugin's login when the network is connected and
 * the plugin is not authorized.
 */
package com.dorribex.android.noui.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;

final class NetworkChangeReceiver extends BroadcastReceiver {
    final UserLoginPlugin plugin;

    NetworkChangeReceiver(UserLoginPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void onReceive(Context arg0, Intent intent) {
        NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra("networkInfo");
        // sdkReady is false only before the first delivery, which therefore just sets the flag;
        // only later CONNECTED events can call resetLogin.
        if (UserLoginPlugin.sdkReady && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
            if (!plugin.authorized) {
                plugin.resetLogin();
            }
        }
        UserLoginPlugin.sdkReady = true;
    }
}
