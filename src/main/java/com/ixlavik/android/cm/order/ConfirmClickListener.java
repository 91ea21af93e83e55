package com.ixlavik.android.cm.order;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
	final WebPayDialog payDialog;

	ConfirmClickListener(WebPayDialog payDialog) {
		this.payDialog = payDialog;
	}

	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		this.payDialog.dialog.dismiss();
	}

}
