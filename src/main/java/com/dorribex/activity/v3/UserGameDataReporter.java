/*
 * Receives the result of the launcher's pay info post. Success is ignored, and failure is only
 * logged, in debug builds only, under the same ActivityInternal tag the launcher uses.
 */
package com.dorribex.activity.v3;

import android.util.Log;

import com.s1.lib.config.AppConfig;
import com.s1.lib.internal.ResponseListener;
import com.s1.lib.internal.ServerError;

/**
 * 
 * @ClassName: UserGameDataReporter
 * 
 */
final class UserGameDataReporter implements ResponseListener {

	final ActivityH5Launcher owner;

	public UserGameDataReporter(ActivityH5Launcher owner) {
		this.owner = owner;
	}

	@Override
	public void onSuccess(Object result) {
	}

	@Override
	public void onFail(ServerError err) {
		if (AppConfig.DEBUG) {
			Log.e("ActivityInternal", "reportUserGameData error:" + err.toString());
		}
	}
}
