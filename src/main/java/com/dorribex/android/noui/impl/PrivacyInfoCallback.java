/*
 * Stores the privacy info returned for a player on the plugin. After a failure it stores an empty
 * PrivacyInfo instead, so plugin.privacyInfo is replaced on either outcome.
 */
package com.dorribex.android.noui.impl;

import android.util.Log;

import com.dorribex.android.noui.bean.Player;
import com.dorribex.android.noui.bean.PrivacyInfo;
import com.s1.lib.config.AppConfig;
import com.s1.lib.internal.ResponseListener;
import com.s1.lib.internal.ServerError;

/**
 * Get Privacy info. 
 *
 */
final class PrivacyInfoCallback implements ResponseListener {
	
	final UserLoginPlugin plugin;
	final Player player;

	PrivacyInfoCallback(UserLoginPlugin pPlugin, Player pPlayer) {
		this.plugin = pPlugin;
		this.player = pPlayer;
	}

	/**
	 * Stores the privacy info together with the player's password flag.
	 */
	@Override
	public final void onSuccess(Object data) {
		if (AppConfig.debug) {
			Log.i("UserLoginPlugin", "Privacy info are got.");
		}
		plugin.privacyInfo = (PrivacyInfo)data;
		// has_password is copied from the Player given at construction, replacing whatever the
		// reply held for that field.
		plugin.privacyInfo.has_password = player.has_password;
	}

	@Override
	public final void onFail(ServerError error) {
		plugin.privacyInfo = new PrivacyInfo();
		if (AppConfig.debug) {
			Log.e("UserLoginPlugin", "Get Privacy info error." + error.toString());
		}
	}

}
