package com.ixlavik.android.cm.order;

import android.content.DialogInterface;

import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.utils.LogUtil;

/**
 * Dialog关闭监听
 */
final class DialogDismissListener implements
		DialogInterface.OnDismissListener {
	/**
	 * Dismiss handler for the payment dialog, shared by every way it can close.
	 */
	final WebPayDialog payDialog;

	DialogDismissListener(WebPayDialog payDialog) {
		this.payDialog = payDialog;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		// Dialog关闭时，也需要一并关闭告警对话框
		if (this.payDialog.warnDialog != null && this.payDialog.warnDialog.isShowing()) {
			this.payDialog.warnDialog.dismiss();
		}

		// 回调结果
		if (this.payDialog.pluginResultHandler != null) {
			// Each dismissal reports the current status once; it stays CANCEL unless a success or
			// fail URL was seen first.
			LogUtil.i(this.payDialog.sTAG, "mPayStatus = " + String.valueOf(this.payDialog.mPayStatus));
			this.payDialog.pluginResultHandler.onHandlePluginResult(new PluginResult(
					this.payDialog.mPayStatus));
		}
	}

}
