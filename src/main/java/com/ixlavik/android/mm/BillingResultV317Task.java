package com.ixlavik.android.mm;

import com.ixlavik.lib.plugin.PluginResult;

import java.util.HashMap;

/**
 * The MM SDK's billing result where it gives its codes as text (3.1.7): BILL_ORDER_OK, AUTH_OK or
 * WEAK_ORDER_OK is paid, BILL_CANCEL_FAIL cancelled, any other code failed.
 */
final class BillingResultV317Task implements Runnable {
	final SmsMmPlugin.MMpayOnPurchaseListener listener;
	final String code;
	final HashMap<String, Object> map;

	BillingResultV317Task(SmsMmPlugin.MMpayOnPurchaseListener listener, String code, HashMap<String, Object> map) {
		this.listener = listener;
		this.code = code;
		this.map = map;
	}

	@Override
	public final void run() {
		PluginResult.Status status;
		// A null code fails both checks and ends as ERROR instead of throwing.
		if (code != null && (code.equals(listener.BILL_ORDER_OK_V317) || code.equals(listener.AUTH_OK_V317)
				|| code.equals(listener.WEAK_ORDER_OK_V317))) {
			status = PluginResult.Status.OK;
		} else if (code != null && code.equals(listener.BILL_CANCEL_FAIL_V317)) {
			status = PluginResult.Status.CANCEL;
		} else {
			status = PluginResult.Status.ERROR;
		}
		// This shares finish, so both code forms get the same statistics, receiver and handler
		// steps; a null code logs as "null".
		BillingResultTask.finish(listener, status, code);
	}
}
