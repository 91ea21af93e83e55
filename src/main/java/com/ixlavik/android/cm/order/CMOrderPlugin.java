package com.ixlavik.android.cm.order;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.ixlavik.lib.utils.LogUtil;

import java.util.HashMap;

/**
 * China Mobile's billing of an order (payment type "cm"), as its method's parameters say: a web
 * order ("cmUrl", the operator's order page, opened in WebPayDialog with the order as "cpparam";
 * its success or fail address ends it, closing it cancels), or an SMS order ("cmCode" to the
 * number "cmPort", then the confirming "Y"; paid once the "Y" is sent, as SmsResultReceiver hears).
 * Without either it is refused ("not_supported"). The order is the one Ixlavik created ("order.id").
 */
public class CMOrderPlugin extends AbstractPaymentPlugin {
	static final String ACTION_SENT = "com.ixlavik.android.cm.order.cm.sms.send.action";
	static final String ACTION_SENT_Y = "com.ixlavik.android.cm.order.sms.send.action_with_y";

	int PayState = 888;
	String cpParam;
	private PluginResultHandler smsHandler;
	private SmsResultReceiver smsReceiver;

	@Override
	protected void onInitialize(Context context) {
	}

	@Override
	public void pay(HashMap<String, Object> params, PluginResultHandler handler) {
		Activity activity = (Activity) params.get("context");
		cpParam = (String) params.get("order.id");
		String url = (String) params.get("cmUrl");
		String code = (String) params.get("cmCode");
		String port = (String) params.get("cmPort");
		// The web order wins whenever "cmUrl" is set, even if "cmCode" and "cmPort" are given too.
		if (!TextUtils.isEmpty(url)) {
			String page = url + (url.contains("?") ? "&" : "?") + "cpparam=" + Uri.encode(cpParam) + "&price=" + params.get("price");
			LogUtil.i("CMOrderPlugin", "web order " + page);
			WebPayDialog.createDialog(activity, page, (String) params.get("desc_online"), String.valueOf(params.get("price")),
					handler, cpParam).show();
		} else if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(port)) {
			smsHandler = handler;
			// Each SMS order starts again from 888, whatever an earlier order left.
			PayState = 888;
			IntentFilter filter = new IntentFilter(ACTION_SENT);
			filter.addAction(ACTION_SENT_Y);
			smsReceiver = new SmsResultReceiver(this);
			if (Build.VERSION.SDK_INT >= 33) {
				// On API 33 and later, the not-exported flag keeps broadcasts from other apps out
				// of this receiver.
				getApplicationContext().registerReceiver(smsReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				getApplicationContext().registerReceiver(smsReceiver, filter);
			}
			SmsManager sms = SmsManager.getDefault();
			// The order id follows the code with no separator: code "A1" and order "42" are sent
			// as "A142".
			sms.sendTextMessage(port, null, code + cpParam, sent(ACTION_SENT), null);
			// The "Y" is sent straight after the code without waiting for a reply. Its own action
			// lets the receiver tell its report apart from the first one.
			sms.sendTextMessage(port, null, "Y", sent(ACTION_SENT_Y), null);
		} else {
			handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "not_supported"));
		}
	}

	private PendingIntent sent(String action) {
		// Setting the package means only this app receives the sent report. The two actions keep
		// the two PendingIntents distinct, even though both use request code 0.
		Intent intent = new Intent(action).setPackage(getApplicationContext().getPackageName());
		return PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
	}

	void notifyPaySuccess(JsonObject result) {
		endSmsOrder(new PluginResult(PluginResult.Status.OK, result));
	}

	void notifyPayFailed(JsonObject result, PluginResult.Status status) {
		endSmsOrder(new PluginResult(status, result));
	}

	/** The SMS order's first end answers it; the receiver is dropped. */
	private void endSmsOrder(PluginResult result) {
		// Both texts report back, so this can run twice. Clearing the handler first means only the
		// first end is answered.
		PluginResultHandler handler = smsHandler;
		if (handler == null) {
			return;
		}
		smsHandler = null;
		try {
			// Throws if the receiver is already gone; that case is ignored.
			getApplicationContext().unregisterReceiver(smsReceiver);
		} catch (Exception e) {
			// not registered any more
		}
		handler.onHandlePluginResult(result);
	}
}
