/*
 * Handles results of the reflective xinyuePost call the same way as the get variant. It decrypts
 * the plugin message, gives it to the page callback, and, when the JSON carries error_code,
 * reports to gameHandler and to ActivitiesBoxTracker under owner.enterId.
 */
package com.dorribex.activitiesbox.js;

import com.dorribex.activitiesbox.h5.ActivitiesBoxTracker;
import com.dorribex.activitiesbox.util.ResultCrypto;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;

import org.json.JSONException;
import org.json.JSONObject;

final class XinyuePostCallback implements PluginResultHandler2 {

    final ActivitiesBoxJs owner;
    final String callbackName;

    @Override
    public final void onHandlePluginResult(PluginResult2 result) {
        String resultStr = result.getMessage();
        // Decryption changes the text only when it is a JSON object with "encode" set to true; any
        // other text is passed on unchanged.
        resultStr = ResultCrypto.decrypt(resultStr);

        // The page receives the decrypted text first, whatever happens during parsing.
        owner.callJs(callbackName, resultStr);

        try {
            JSONObject jsonObject = new JSONObject(resultStr);
            // With no error_code, the game and the tracker are not told.
            if (jsonObject.has("error_code")) {
                int error_code = jsonObject.getInt("error_code");
                // For example, {"error_code":0,"data":{}} gives onSuccess("{}") and tracker status
                // 0, and {"error_code":2,"msg":"m"} gives onError(2,"m") and status 1.
                if (error_code == 0) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    owner.gameHandler.onSuccess(data.toString());
                    ActivitiesBoxTracker.getInstance().trackJoinEventCount(owner.enterId, 0);
                } else {
                    owner.gameHandler.onError(error_code, jsonObject.getString("msg"));
                    ActivitiesBoxTracker.getInstance().trackJoinEventCount(owner.enterId, 1);
                }
            }
        } catch (JSONException e) {
            // Malformed text, or a missing data or msg field, is reported as onError(-1, message),
            // and nothing is tracked.
            e.printStackTrace();
            owner.gameHandler.onError(-1, e.getMessage());
        }
    }

    XinyuePostCallback(ActivitiesBoxJs owner, String callbackName) {
        this.owner = owner;
        this.callbackName = callbackName;
    }
}
