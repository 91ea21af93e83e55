/*
 * A WebTask tied to one ActivityH5Launcher. Closing it runs WebTask's own close handling first,
 * then posts code 2 with an empty message to the launcher's current h5Callback on the UI thread.
 */
package com.dorribex.activity.v3;

import android.content.Context;

import com.dorribex.activity.v3.web.WebTask;

/**
 * 
 * @ClassName: PreloadTask
 * 
 */
final class PreloadTask extends WebTask {

	final ActivityH5Launcher owner;

	/**
	 * @param owner
	 * @param context
	 */
	public PreloadTask(ActivityH5Launcher owner, Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	protected void onClose() {
		super.onClose();
		this.owner.postCodeToUi(owner.h5Callback, 2, "");
	}
}
