/*
 * Implements OperatingInterface by creating a fresh H5Launcher for every call. The post and get
 * requests pass their URL, params and result handler straight through. The activities box view is
 * opened with its listener wrapped in an ActivitiesBoxListenerAdapter.
 */
package com.dorribex.activitiesbox;

import android.app.Activity;

import com.dorribex.activitiesbox.h5.H5Launcher;
import com.dorribex.jo.api.OperatingInterface;
import com.s1.lib.plugin.PluginResultHandler2;

import java.util.Map;

public class OperatingPlugin extends OperatingImpl implements OperatingInterface {
	private static final String TAG = OperatingPlugin.class.getSimpleName();

	@Override
	public void post(final String url, final Map<String, Object> params, final PluginResultHandler2 handler) {
		new H5Launcher().requestPost(url, params, handler);
	}

	@Override
	public void get(final String url, final Map<String, Object> params, final PluginResultHandler2 handler) {
		new H5Launcher().requestGet(url, params, handler);
	}

	@Override
	public void showActivitiesBoxView(final Activity activity, final String file, final Map<String, Object> extraParams, ActivitiesBoxListener listener) {
		// The adapter keeps this plugin so that listener callbacks are re-posted through it.
		new H5Launcher().open(activity, file, extraParams, new ActivitiesBoxListenerAdapter(this, listener));
	}

}
