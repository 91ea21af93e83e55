/*
 * Handles the server reply to an order request, and both outcomes first dismiss the progress
 * dialog held by OrderUtil. On success the response is parsed as JSON and its "result" field is
 * parsed again. The "sign" string inside it goes through OrderUtil.decryptSign and is parsed a
 * third time, and that object's status and order_id are read.
 */
package com.s1.lib.util;

import android.util.Log;

import com.s1.lib.config.AppConfig;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

final class OrderCallback implements ResponseListener {
	final String orderId;
	final OrderUtil.OrderListener dialog;

	OrderCallback(String orderId, OrderUtil.OrderListener dialog) {
		this.orderId = orderId;
		this.dialog = dialog;
	}

	@Override
	public void onFail(ServerError error) {
		OrderUtil.getProgressDialog().dismiss();
		CharSequence message = "error:" + error;
		if (AppConfig.DEBUG) {
			if (message != null) {
				Log.e("OrderUtil", message.toString());
			}
		}
	}

	@Override
	public void onSuccess(Object responseText) {
		OrderUtil.getProgressDialog().dismiss();
		try {
			String myOrderId;
			String msg;

			// responseText must be non-null text of a JSON object; a JSONException anywhere below
			// is caught and printed.
			JSONObject respJson = new JSONObject(responseText.toString());
			if (respJson.has("result")) {
				JSONObject resultJson = new JSONObject(respJson.getString("result"));
				JSONObject signJson = new JSONObject(OrderUtil.decryptSign(resultJson.getString("sign")));
				if (signJson.getInt("status") == 10000) {
					myOrderId = signJson.getString("order_id");
					// The order_id from the decrypted payload is compared with the id this
					// callback was created for.
					if (orderId.equals(myOrderId)) {
						msg = signJson.getString("msg");
					}
				} else {
					msg = signJson.getString("msg");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
