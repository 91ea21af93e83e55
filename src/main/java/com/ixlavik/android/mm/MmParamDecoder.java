package com.ixlavik.android.mm;

import android.app.Activity;
import android.content.Context;

/**
 * The MM billing parameters (appId, appKey, payCode) as the SDK's server gives them. The server's
 * own encoding of them is not known here and is not undone: a value is used as it comes (the
 * backend stand-in gives them plain), a missing one stays null, so the plugin's own checks refuse
 * it.
 */
final class MmParamDecoder {

	/**
	 * There is nothing to prepare, since decode does no work.
	 */
	static void init(Context context) {
	}

	static String decode(String value) {
		// The value is returned unchanged, null included.
		return value;
	}

	/** Nothing is left to do once the MM SDK has been asked to start. */
	static void afterSdkInit(Activity activity) {
	}
}
