/*
 * Receives the server reply to a udid-for-token request and gives the UdidCallback one udid: the
 * reply's player_id when present and non-empty, otherwise one made by UdidUtil.generateUdid. Parse
 * failures and server failures also fall back to the generated udid. Reply and error details are
 * logged only when AppConfig.DEBUG is set.
 */
package com.s1.lib.udid;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.s1.lib.callback.UdidCallback;
import com.s1.lib.config.AppConfig;
import com.s1.lib.internal.ResponseListener;
import com.s1.lib.internal.ServerError;

import org.json.JSONException;
import org.json.JSONObject;

final class UdidTokenCallback implements ResponseListener
{
    final UdidCallback callback;
    final Context context;
    
    UdidTokenCallback(final UdidCallback callback, final Context context) {
        this.callback = callback;
        this.context = context;
    }
    
    @Override
    public final void onSuccess(final Object result) {
        try {
            // A missing "result" or "player_id" key throws JSONException and falls to the local
            // udid; a number is taken as its text, and a null value gives the local udid.
            final Object playerId = new JSONObject(result.toString()).getJSONObject("result").get("player_id");
            final String udid = JSONObject.NULL.equals(playerId) ? null : playerId.toString();
            // An empty string is treated like a null value and also falls back to the generated
            // udid.
            if (!TextUtils.isEmpty(udid)) {
                this.callback.onResult(udid);
            }
            else {
                this.callback.onResult(UdidUtil.generateUdid(this.context));
            }
            // The reply is logged only after the callback has been given its udid.
            final StringBuilder sb = new StringBuilder(" getUdidForToken onSuccess:");
            sb.append(result.toString());
            final String message = sb.toString();
            if (AppConfig.DEBUG && message != null) {
                Log.d("UDIDUtil", message);
            }
        }
        catch (JSONException ex) {
            // A malformed reply still yields a result, so the caller always gets a udid on this
            // path.
            this.callback.onResult(UdidUtil.generateUdid(this.context));
            ex.printStackTrace();
        }
    }
    
    @Override
    public final void onFail(final ServerError serverError) {
        final StringBuilder sb = new StringBuilder(" getUdidForToken onFail:");
        sb.append(serverError.err_code);
        sb.append("msg:");
        sb.append(serverError.err_detail);
        final String message = sb.toString();
        if (AppConfig.DEBUG && message != null) {
            Log.d("UDIDUtil", message);
        }
        // The failure is logged with its code and detail first, then answered with a generated
        // udid, just as a bad reply is.
        this.callback.onResult(UdidUtil.generateUdid(this.context));
    }
}
