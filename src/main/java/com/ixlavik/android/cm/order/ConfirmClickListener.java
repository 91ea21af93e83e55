package com.ixlavik.android.cm.order;

import android.content.DialogInterface;

/**
 * Alert button that ends the payment: it closes the payment dialog itself, not just the alert.
 */
final class ConfirmClickListener implements DialogInterface.OnClickListener {
	final WebPayDialog payDialog;

	ConfirmClickListener(WebPayDialog payDialog) {
		this.payDialog = payDialog;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Closing the payment dialog runs DialogDismissListener, which reports mPayStatus and also
		// closes the alert.
		this.payDialog.dialog.dismiss();
	}

}
