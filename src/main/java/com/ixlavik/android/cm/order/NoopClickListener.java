package com.ixlavik.android.cm.order;

import android.content.DialogInterface;

/**
 * Alert button that keeps the payment page open.
 */
final class NoopClickListener implements DialogInterface.OnClickListener {
	final WebPayDialog payDialog;

	NoopClickListener(WebPayDialog payDialog) {
		this.payDialog = payDialog;
	}

	/**
	 * AlertDialog closes itself on a button press, so an empty handler is enough.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}

}
