package com.dorribex.android.noui.impl;

import android.text.TextUtils;

import com.s1.lib.internal.ResponseListener;
import com.s1.lib.internal.ServerError;

import org.json.JSONObject;

/**
 * Reads "result.type_id" from a response into the account's payment group; parse errors leave it
 * unset and failures are ignored.
 */
final class TypeIdCallback implements ResponseListener {

    final UserLoginPlugin plugin;

    TypeIdCallback(UserLoginPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onSuccess(Object data) {
        String type_id = "";
        try {
            // String.valueOf turns a null response into the text "null", which then fails to
            // parse.
            JSONObject obj = new JSONObject(String.valueOf(data));
            JSONObject result = obj.getJSONObject("result");
            type_id = result.getString("type_id");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(type_id)) {
            plugin.account.paymentGroup = type_id;
        }
    }

    @Override
    public void onFail(ServerError error) {

    }

}
