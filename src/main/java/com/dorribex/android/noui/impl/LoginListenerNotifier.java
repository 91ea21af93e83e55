/*
 * Runnable that, when run, logs the listener's class name and calls onUserLoggedIn on it.
 */
package com.dorribex.android.noui.impl;

import android.util.Log;

import com.s1.lib.plugin.interfaces.PluginInterface;
import com.s1.lib.plugin.leisure.interfaces.OnLoginListener;

/**
 * Runnable to post login event to login listener.
 * @see OnLoginListener#onUserLoggedIn
 *
 */
final class LoginListenerNotifier implements Runnable {

	/**
	 * Held as a PluginInterface but cast to OnLoginListener in run, so passing any object that
	 * does not implement OnLoginListener ends in a ClassCastException.
	 */
	final PluginInterface listener;
	final UserLoginPlugin channelLogin;

	LoginListenerNotifier(UserLoginPlugin pChannelLogin, PluginInterface listener) {
		this.channelLogin = pChannelLogin;
		this.listener = listener;
	}

	
	@Override
	public void run() {
		Log.d("UserLoginPlugin", listener.getClass().getSimpleName());
		((OnLoginListener) listener).onUserLoggedIn(null);
	}
}
