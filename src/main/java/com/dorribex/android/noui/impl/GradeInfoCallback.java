/*
 * Stores the grade returned by a grading request on the plugin, and falls back to a fresh empty
 * Grade on failure.
 */
package com.dorribex.android.noui.impl;

import android.util.Log;

import com.s1.lib.config.AppConfig;
import com.s1.lib.internal.ResponseListener;
import com.s1.lib.internal.ServerError;

/**
 * Response of grading.
 *
 */
final class GradeInfoCallback implements ResponseListener {
	
	final UserLoginPlugin plugin;

	GradeInfoCallback(UserLoginPlugin pPlugin) {
		plugin = pPlugin;
	}

	/**
	 * Stores the grade info when one is returned.
	 */
	@Override
	public void onSuccess(Object result) {
		if (result != null) {
			// A null success result leaves any earlier grade in place.
			plugin.grade = (UserLoginPlugin.Grade) result;
		}
	}

	@Override
	public void onFail(ServerError error) {
		plugin.grade = plugin.new Grade();
		if (AppConfig.debug) {
			Log.e("UserLoginPlugin", "Get Grade info error." + error.toString());
		}
	}
}
