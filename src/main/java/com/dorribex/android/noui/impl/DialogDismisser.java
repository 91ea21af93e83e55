package com.dorribex.android.noui.impl;

import android.app.Dialog;

/**
 * Dismisses all dialogs held by the plugin.
 */
final class DialogDismisser implements Runnable {
	final UserLoginPlugin plugin;

	DialogDismisser(UserLoginPlugin pPlugin) {
		this.plugin = pPlugin;
	}

	@Override
	public void run() {
		// Iterates the live collection; a dismiss that changes plugin.dialogs during the loop may
		// throw ConcurrentModificationException.
		for (Dialog dialog : plugin.dialogs) {
			 dialog.dismiss();
		}	
	}
}
