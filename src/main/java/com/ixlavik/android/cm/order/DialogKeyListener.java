package com.ixlavik.android.cm.order;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.ixlavik.lib.utils.LogUtil;

/**
 * Back-key handler for the payment dialog; back asks for confirmation instead of closing directly.
 */
final class DialogKeyListener implements DialogInterface.OnKeyListener {
	final WebPayDialog payDialog;
	final Activity activity;

	DialogKeyListener(WebPayDialog payDialog, Activity activity) {
		this.payDialog = payDialog;
		this.activity = activity;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode,
							   KeyEvent event) {
		LogUtil.d(this.payDialog.sTAG, keyCode + ",isChangeOk:");
		// Only ACTION_UP is handled, so one press opens one alert; returning true keeps the dialog
		// from cancelling itself.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			this.payDialog.showConfirmDialog(activity, this.payDialog.getResourceString("cmorder_web_msg"));
			return true;
		}
		return false;
	}

}
