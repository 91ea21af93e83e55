package com.ixlavik.android.mm;

import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.utils.LogUtil;

import java.util.HashMap;

/**
 * The MM SDK's billing result (numeric codes), on the UI thread: ORDER_OK, AUTH_OK or
 * WEAK_ORDER_OK is paid, BILL_CANCEL_FAIL cancelled, any other code failed. It stops the
 * statistics, drops the SMS receiver and answers the payment.
 */
final class BillingResultTask implements Runnable {
	final SmsMmPlugin.MMpayOnPurchaseListener listener;
	final int code;
	final HashMap map;

	BillingResultTask(SmsMmPlugin.MMpayOnPurchaseListener listener, int code, HashMap map) {
		this.listener = listener;
		this.code = code;
		this.map = map;
	}

	@Override
	public final void run() {
		PluginResult.Status status;
		// The codes are compared with the listener's own constants, so this mapping follows the
		// values the listener holds.
		if (code == listener.ORDER_OK || code == listener.AUTH_OK || code == listener.WEAK_ORDER_OK) {
			status = PluginResult.Status.OK;
		} else if (code == listener.BILL_CANCEL_FAIL) {
			status = PluginResult.Status.CANCEL;
		} else {
			status = PluginResult.Status.ERROR;
		}
		// The code goes on as text so that finish also serves the text-coded results of
		// BillingResultV317Task.
		finish(listener, status, String.valueOf(code));
	}

	/** wf codes: 0 paid, 1 failed, 2 cancelled. */
	static void finish(SmsMmPlugin.MMpayOnPurchaseListener listener, PluginResult.Status status, String code) {
		LogUtil.i("SmsMmPlugin", "billing finished, code=" + code + " -> " + status);
		SmsMmPlugin plugin = listener.plugin();
		// OK maps to 0, CANCEL to 2, and anything else to 1.
		int wf = status == PluginResult.Status.OK ? 0 : status == PluginResult.Status.CANCEL ? 2 : 1;
		// The statistics stop and the receiver is dropped before the handler is told, and this
		// happens even when the handler is null.
		plugin.stopwfPlugin(listener.activity, wf, plugin.price);
		plugin.unregisterSmsReceiver();
		// Only an error carries a message; OK and CANCEL go out with no payload.
		if (listener.handler != null) {
			listener.handler.onHandlePluginResult(status == PluginResult.Status.ERROR
					? new PluginResult(status, "mm billing code " + code) : new PluginResult(status));
		}
	}
}
