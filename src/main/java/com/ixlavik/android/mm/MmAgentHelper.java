package com.ixlavik.android.mm;

import android.app.Activity;
import android.content.Context;

import com.ixlavik.lib.internal.IxlavikCache;

import java.lang.reflect.Method;

/**
 * China Mobile's statistics agent, when the app has it (looked up by name, as onPause does), and
 * the channel the MM billing reports.
 */
final class MmAgentHelper {

	static void onResume(Activity activity) {
		try {
			// The agent is looked up by reflection so the app runs without it; any failure,
			// including one thrown inside the agent's onResume, is swallowed.
			Class<?> clazz = Class.forName("com.chinaMobile.MobileAgent");
			Method method = clazz.getDeclaredMethod("onResume", Context.class);
			method.invoke(null, activity);
		} catch (Throwable e) {
			// the app has no China Mobile agent
		}
	}

	/** The channel the app is published in (the payment SDK's settings). */
	static String getChannelId(Context context) {
		// The context is not used, and this is null until settings are set.
		return IxlavikCache.get().getChannelId();
	}
}
